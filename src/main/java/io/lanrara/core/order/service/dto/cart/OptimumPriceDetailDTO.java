/*
 * Describes one discount entry as carried in OptimumPriceDTO lists: a rate, a promotion name, a
 * marketing message and a Money amount. Every field starts null and is set either by chained with
 * calls, which return this, or by setters. Nothing here ties the rate to the amount.
 */
package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public class OptimumPriceDetailDTO implements Serializable {
    /**
     * Boxed, so the getter returns null when no rate was given, and callers that unbox it must
     * check first.
     */
    protected Double discountRate;
    protected String promotionName;
    protected String marketingMessage;
    /**
     * Not derived from discountRate here; both are stored as given.
     */
    protected Money discountAmount;

    public OptimumPriceDetailDTO withDiscountRate(Double discountRate) {
        this.discountRate = discountRate;
        return this;
    }

    public OptimumPriceDetailDTO withPromotionName(String promotionName) {
        this.promotionName = promotionName;
        return this;
    }

    public OptimumPriceDetailDTO withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public OptimumPriceDetailDTO withDiscountAmount(Money discountAmount) {
        this.discountAmount = discountAmount;
        return this;
    }

    public Double getDiscountRate() {
        return discountRate;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public Money getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountRate(final Double discountRate) {
        this.discountRate = discountRate;
    }

    public void setPromotionName(final String promotionName) {
        this.promotionName = promotionName;
    }

    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    public void setDiscountAmount(final Money discountAmount) {
        this.discountAmount = discountAmount;
    }

}
