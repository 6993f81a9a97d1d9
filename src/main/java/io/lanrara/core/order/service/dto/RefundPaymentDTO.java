/*
 * Accumulates a refund. Each added refund item is appended to the item list and its amount is
 * summed into total. The refunded flag takes the value of the most recently added item. The with*
 * setters replace total, the flag or the per-item prorated map outright, so calling withTotal
 * after addRefundPaymentItem discards the running sum.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.dalnovan.common.money.Money;

@Getter
@ToString
@Setter
public class RefundPaymentDTO implements Serializable {

    protected Money total = Money.ZERO;
    protected boolean refunded = false;
    protected List<RefundPaymentItemDTO> refundPaymentItems = new ArrayList<>();
    protected Map<Long, Map<String,ProratedPaymentItemDTO>> refundPaymentPerItems = new HashMap<>();

    public RefundPaymentDTO addRefundPaymentItem(RefundPaymentItemDTO refundPaymentItemDTO) {
        if (this.refundPaymentItems == null) {
            this.refundPaymentItems = new ArrayList<>();
        }
        this.refundPaymentItems.add(refundPaymentItemDTO);
        // The flag is overwritten rather than combined; adding a refunded item and then a
        // non-refunded one leaves it false.
        this.refunded = refundPaymentItemDTO.isRefunded();
        return this.addTotal(refundPaymentItemDTO.getAmount());
    }

    public RefundPaymentDTO withRefundPaymentPerItems(Map<Long, Map<String, ProratedPaymentItemDTO>> refundPaymentPerItems) {
        this.refundPaymentPerItems = refundPaymentPerItems;
        return this;
    }

    public RefundPaymentDTO withTotal(Money total) {
        this.total = total;
        return this;
    }

    public RefundPaymentDTO withRefunded(boolean refunded) {
        this.refunded = refunded;
        return this;
    }

    /**
     * A null total, for example after withTotal(null), is reset to zero first, so adding 100 then
     * yields 100 instead of failing on a null receiver.
     */
    public RefundPaymentDTO addTotal(Money amount) {
        if (this.total == null) {
            this.total = Money.ZERO;
        }
        this.total = total.add(amount);
        return this;
    }
}
