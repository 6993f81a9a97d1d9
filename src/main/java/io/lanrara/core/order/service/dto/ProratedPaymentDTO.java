/*
 * Records how one fulfillment group item's amount is split across payment types. Each share is
 * stored under its payment type's type string, in the order the shares were added. clone gives a
 * copy with its own map, and the static helpers convert to and from JSON with Gson.
 */
package io.lanrara.core.order.service.dto;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.dalnovan.common.money.Money;

@Getter
@Setter
@NoArgsConstructor
public class ProratedPaymentDTO implements Serializable {

    protected Long fulfillmentGroupItemId;

    protected Money totalItemAmount = new Money();

    protected Money totalItemTaxableAmount = new Money();

    /**
     * A LinkedHashMap keeps the order in which shares were added; re-putting an existing type
     * string replaces its value but leaves it in its first position.
     */
    protected Map<String, ProratedPaymentItemDTO> payments = new LinkedHashMap<>();

    public ProratedPaymentDTO(Long fulfillmentGroupItemId, Money totalItemAmount, Money totalItemTaxableAmount) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.totalItemAmount = totalItemAmount;
        this.totalItemTaxableAmount = totalItemTaxableAmount;
    }

    /**
     * A null share is ignored. A non-null share must have a payment type, because its getType()
     * string becomes the key.
     */
    public ProratedPaymentDTO addPayment(ProratedPaymentItemDTO dto) {
        if (dto != null) {
            payments.put(dto.getPaymentType().getType(), dto);
        }
        return this;
    }

    public ProratedPaymentDTO withFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        return this;
    }

    public ProratedPaymentDTO withTotalItemAmount(Money totalItemAmount) {
        this.totalItemAmount = totalItemAmount;
        return this;
    }

    public ProratedPaymentDTO withTotalItemTaxableAmount(Money totalItemTaxableAmount) {
        this.totalItemTaxableAmount = totalItemTaxableAmount;
        return this;
    }

    public ProratedPaymentDTO withPayments(Map<String, ProratedPaymentItemDTO> payments) {
        this.payments = payments;
        return this;
    }

    /**
     * The copy has its own map but shares the Money values and the share objects, so changing a
     * share through the copy also changes the original.
     */
    @Override
    public ProratedPaymentDTO clone() {
        ProratedPaymentDTO dto = new ProratedPaymentDTO(getFulfillmentGroupItemId(), getTotalItemAmount(), getTotalItemTaxableAmount());

        Map<String, ProratedPaymentItemDTO> clonedPayments = new LinkedHashMap<>();
        for (Map.Entry<String, ProratedPaymentItemDTO> entry : getPayments().entrySet()) {
            clonedPayments.put(entry.getKey(), entry.getValue());
        }

        dto.setPayments(clonedPayments);

        return dto;
    }

    /**
     * Returns null for null input; otherwise Gson writes the object's fields as JSON.
     */
    public static String toJson(ProratedPaymentDTO dto) {
        return dto == null ? null : new Gson().toJson(dto);
    }

    /**
     * Returns null for null input; otherwise Gson builds the object from JSON field names through
     * reflection.
     */
    public static ProratedPaymentDTO fromJson(String json) {
        return json == null ? null : (ProratedPaymentDTO) new Gson().fromJson(json, ProratedPaymentDTO.class);
    }
}
