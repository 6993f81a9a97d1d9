/*
 * Collects the result of a refund estimate into one response object that services fill through
 * chained with and add methods and then read through getters. Amounts start at Money.ZERO and the
 * broken-offer list and imputed-fee map start empty, so a partly filled result still has values to
 * read. Refund payment data lives in a nested RefundPaymentDTO that the payment-item methods
 * create on first use. The HTTP status reported to the response layer comes from the error field.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;
import org.springframework.http.HttpStatus;

public class EstimateRefundDTO implements ResponseHolder {
    protected Long                                derivedReplacedOrderId;
    /**
     * Running sum kept by withImputedFees; it is never recomputed from imputedFees, so it reflects
     * every map passed in, not only the current one.
     */
    protected Money                               totalImputedFee      = Money.ZERO;
    protected Map<Long, Money>                    imputedFees          = new HashMap<>();
    protected Money                               itemSubTotal         = Money.ZERO;
    protected Money                               fulfillmentCharge    = Money.ZERO;
    protected Money                               cancelFulfillmentCharge    = Money.ZERO;
    protected RefundPaymentDTO                    refundPaymentDTO;
    protected List<BrokenOfferDTO>                brokenOffers         = new ArrayList<>();
    protected ClaimOfferCalculateResultDTO        claimOfferCalculateResult;
    protected ErrorDTO                            error                = new ErrorDTO();
    protected boolean                             lastClaim;

    @Override
    public int getStatus() {
        // While error holds its default fresh ErrorDTO, the status is whatever that object
        // reports; 200 comes back only after withError(null) or setError(null).
        return error == null ? HttpStatus.OK.value() : error.getStatus();
    }

    public EstimateRefundDTO withRefundPaymentPerItems(Map<Long, Map<String, ProratedPaymentItemDTO>> refundPaymentPerItems) {
        // Creates the nested payment DTO on first use; the same guard in the next two methods lets
        // them be called in any order without losing earlier items.
        if (refundPaymentDTO == null) {
            refundPaymentDTO = new RefundPaymentDTO();
        }
        refundPaymentDTO.withRefundPaymentPerItems(refundPaymentPerItems);
        return this;
    }

    public EstimateRefundDTO addRefundPaymentItemDTO(RefundPaymentItemDTO item) {
        if (refundPaymentDTO == null) {
            refundPaymentDTO = new RefundPaymentDTO();
        }
        refundPaymentDTO.addRefundPaymentItem(item);
        // Raises the nested total by each item's amount, so items of 10.00 and 5.00 add 15.00 in
        // all; setRefundPaymentItemDTO below replaces the items without touching the total.
        refundPaymentDTO.addTotal(item.getAmount());
        return this;
    }

    public EstimateRefundDTO setRefundPaymentItemDTO(List<RefundPaymentItemDTO> items) {
        if (refundPaymentDTO == null) {
            refundPaymentDTO = new RefundPaymentDTO();
        }
        refundPaymentDTO.setRefundPaymentItems(items);
        return this;
    }

    public EstimateRefundDTO withRefundPaymentDTO(RefundPaymentDTO refundPaymentDTO) {
        // Replaces the nested DTO outright, dropping items and totals gathered by the methods
        // above, so call it before them if both are used.
        this.refundPaymentDTO = refundPaymentDTO;
        return this;
    }

    public EstimateRefundDTO withBrokenOffers(List<BrokenOfferDTO> brokenOffers) {
        this.brokenOffers = brokenOffers;
        return this;
    }

    public EstimateRefundDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public EstimateRefundDTO withDerivedReplacedOrderId(Long derivedReplacedOrderId) {
        this.derivedReplacedOrderId = derivedReplacedOrderId;
        return this;
    }

    public EstimateRefundDTO withItemSubTotal(Money subTotal) {
        this.itemSubTotal = subTotal;
        return this;
    }

    public EstimateRefundDTO withFulfillmentCharge(Money fulfillmentCharge) {
        this.fulfillmentCharge = fulfillmentCharge;
        return this;
    }

    public EstimateRefundDTO withCancelFulfillmentCharge(Money cancelFulfillmentCharge) {
        this.cancelFulfillmentCharge = cancelFulfillmentCharge;
        return this;
    }

    public EstimateRefundDTO withLastClaim(boolean lastClaim) {
        this.lastClaim = lastClaim;
        return this;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public EstimateRefundDTO withClaimOfferCalculateResult(ClaimOfferCalculateResultDTO claimOfferCalculateResult) {
        this.claimOfferCalculateResult = claimOfferCalculateResult;
        return this;
    }

    public EstimateRefundDTO withImputedFees(Map<Long, Money> imputedFees) {
        this.imputedFees = imputedFees;
        // The sum is added onto the existing total rather than reset: from ZERO, a map of {1:
        // 3.00, 2: 2.50} gives 5.50, and a second call with {3: 1.00} gives 6.50 while imputedFees
        // holds only the last map. A null or empty map leaves the total unchanged.
        if (MapUtils.isNotEmpty(imputedFees)) {
            for (Money money : imputedFees.values()) {
                totalImputedFee = totalImputedFee.add(money);
            }
        }
        return this;
    }

    public Long getDerivedReplacedOrderId() {
        return derivedReplacedOrderId;
    }

    public Money getTotalImputedFee() {
        return totalImputedFee;
    }

    public Map<Long, Money> getImputedFees() {
        return imputedFees;
    }

    public Money getItemSubTotal() {
        return itemSubTotal;
    }

    public Money getFulfillmentCharge() {
        return fulfillmentCharge;
    }

    public Money getCancelFulfillmentCharge() {
        return cancelFulfillmentCharge;
    }

    public RefundPaymentDTO getRefundPaymentDTO() {
        return refundPaymentDTO;
    }

    public List<BrokenOfferDTO> getBrokenOffers() {
        return brokenOffers;
    }

    public ClaimOfferCalculateResultDTO getClaimOfferCalculateResult() {
        return claimOfferCalculateResult;
    }

    public ErrorDTO getError() {
        return error;
    }

    public boolean isLastClaim() {
        return lastClaim;
    }
}
