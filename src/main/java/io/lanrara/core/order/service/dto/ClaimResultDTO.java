/*
 * Reports the outcome of a claim call: the order and claim numbers, whether further payment is
 * needed, an error holder and an optional refund estimate, built with chaining with-methods.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import org.apache.commons.lang3.BooleanUtils;

public class ClaimResultDTO implements ResponseHolder {
    private String orderNumber;
    private String claimNumber;
    /**
     * Boxed and defaulting to false; withPaymentRequired can store null, which isPaymentRequired
     * reads as false while getPaymentRequired returns it as null.
     */
    private Boolean paymentRequired = false;

    /**
     * Starts as an empty ErrorDTO; the error-taking constructor, withError and setError replace
     * it, storing null if null is passed.
     */
    protected ErrorDTO error = new ErrorDTO();

    /**
     * Stays null unless withEstimateRefundDTO is called.
     */
    private EstimateRefundDTO estimateRefundDTO;

    public ClaimResultDTO() { }

    public ClaimResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public ClaimResultDTO withOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public ClaimResultDTO withClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
        return this;
    }

    public ClaimResultDTO withEstimateRefundDTO(EstimateRefundDTO estimateRefundDTO) {
        this.estimateRefundDTO = estimateRefundDTO;
        return this;
    }

    public ClaimResultDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ClaimResultDTO withPaymentRequired(Boolean paymentRequired) {
        this.paymentRequired = paymentRequired;
        return this;
    }

    public boolean isPaymentRequired() {
        return BooleanUtils.toBoolean(this.paymentRequired);
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public Boolean getPaymentRequired() {
        return paymentRequired;
    }

    public ErrorDTO getError() {
        return error;
    }

    public EstimateRefundDTO getEstimateRefundDTO() {
        return estimateRefundDTO;
    }

}
