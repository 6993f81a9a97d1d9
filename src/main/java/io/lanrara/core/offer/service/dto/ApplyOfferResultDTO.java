/*
 * Result returned after trying to apply an offer code to an order: the order id and code, whether
 * it was applied, the discount and a marketing message, plus an error holder exposed through
 * ResponseHolder.
 */
package io.lanrara.core.offer.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import org.dalnovan.common.money.Money;

public class ApplyOfferResultDTO implements ResponseHolder {
    /**
     * Starts as a fresh ErrorDTO, so an object built with the no-argument constructor never has a
     * null error; the other constructor replaces it with whatever is passed, null included.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected Long orderId;
    protected String offerCode;

    /**
     * Stays false until a caller sets it, so a result that was never filled in reads as not
     * applied.
     */
    protected boolean applied = false;

    protected Money discountAmount;
    protected String marketingMessage;

    public ApplyOfferResultDTO() { }

    public ApplyOfferResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public ErrorDTO getError() {
        return error;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public boolean isApplied() {
        return applied;
    }

    public Money getDiscountAmount() {
        return discountAmount;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    public void setOfferCode(final String offerCode) {
        this.offerCode = offerCode;
    }

    public void setApplied(final boolean applied) {
        this.applied = applied;
    }

    public void setDiscountAmount(final Money discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

}
