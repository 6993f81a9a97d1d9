/*
 * Carries the result of applying a dynamic price to a SKU: the context and modifier ids, display
 * name, marketing message, and the retail, sale, adjustment and previous sale prices. Fields are
 * filled through chained with-methods or plain setters. getPrice then picks the effective price,
 * and isAdjusted reports whether a context id was recorded. equals and hashCode cover all eight
 * fields, so two results are equal only when every field matches.
 */
package io.lanrara.core.price.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.dalnovan.common.money.Money;

public class DynamicSkuPrices implements Serializable {

    public static final String HAS_DYNAMIC_PRICING = "HAS_DYNAMIC_PRICING";
    public static final String AVAILABLE_DYNAMIC_PRICES = "AVAILABLE_DYNAMIC_PRICES";

    /**
     * UID for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * The DynamicPrice contexts id
     */
    protected Long dynamicPriceContextId;

    /**
     * The ids of the {@link io.lanrara.core.price.domain.DynamicPriceModifier} applied
     */
    protected List<Long> dynamicPriceModifierIds = new ArrayList<>();

    /**
     * The name given to the applied {@link io.lanrara.core.price.domain.DynamicPrice}
     */
    protected String dynamicPriceName;

    /**
     * The marketing message associated with the applied {@link io.lanrara.core.price.domain.DynamicPrice}
     */
    protected String marketingMessage;

    /**
     * The retail price after the dynamic price was applied.
     */
    protected Money retailPrice;

    /**
     * The sale price after the dynamic price was applied. When it is null, getPrice falls back to
     * retailPrice.
     */
    protected Money salePrice;

    /**
     * The adjustment on price after the dynamic price was applied.
     */
    protected Money priceAdjustment;

    /**
     * The sale price before the dynamic price was applied.
     */
    protected Money previousSalePrice;

    /**
     * Indicates if there is a dynamic price pricing adjustment.
     */
    public boolean isAdjusted() {
        // Only a set context id counts as adjusted; modifier ids or changed prices alone do not.
        return dynamicPriceContextId != null;
    }

    /**
     * The quantity is ignored, so every quantity gets the same unit price that getPrice returns.
     */
    public Money getPriceForQuantity(long quantity) {
        return getPrice();
    }

    /**
     * Returns the lower of sale and retail price, with null handling. For example, retail 10 and
     * sale 12 gives 10, retail 10 and sale 8 gives 8, and retail null with sale 8 gives 8. A null
     * sale price gives the retail price, which may itself be null. When the two prices are equal,
     * the sale price is returned.
     */
    public Money getPrice() {
        // Without a sale price, use retail price
        if (getSalePrice() == null) {
            return getRetailPrice();
        }

        // If retail price is lower than sale price, use retail price
        if (getRetailPrice() != null && getRetailPrice().lessThan(getSalePrice())) {
            return getRetailPrice();
        }

        // Otherwise use sale price
        return getSalePrice();
    }

    /**
     * Each with-method sets one field and returns this, so a result can be built in a single
     * chained expression.
     */
    public DynamicSkuPrices withDynamicPriceContextId(Long dynamicPriceContextId) {
        this.dynamicPriceContextId = dynamicPriceContextId;
        return this;
    }

    public DynamicSkuPrices withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public DynamicSkuPrices withRetailPrice(Money retailPrice) {
        this.retailPrice = retailPrice;
        return this;
    }

    public DynamicSkuPrices withSalePrice(Money salePrice) {
        this.salePrice = salePrice;
        return this;
    }

    public DynamicSkuPrices withPriceAdjustment(Money priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
        return this;
    }

    public DynamicSkuPrices withDynamicPriceName(String dynamicPriceName) {
        this.dynamicPriceName = dynamicPriceName;
        return this;
    }

    public DynamicSkuPrices withPreviousSalePrice(Money previousSalePrice) {
        this.previousSalePrice = previousSalePrice;
        return this;
    }

    /**
     * The given list replaces the default empty list by reference, so passing null leaves the
     * field null.
     */
    public DynamicSkuPrices withDynamicPriceModifierIds(List<Long> dynamicPriceModifierIds) {
        this.dynamicPriceModifierIds = dynamicPriceModifierIds;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals a
        // DynamicSkuPrices.
        if (o == null || getClass() != o.getClass()) return false;
        DynamicSkuPrices that = (DynamicSkuPrices) o;
        // Modifier id lists compare with List.equals, so they match only when they hold the same
        // ids in the same order.
        return (
            Objects.equals(dynamicPriceContextId, that.dynamicPriceContextId) &&
            Objects.equals(dynamicPriceModifierIds, that.dynamicPriceModifierIds) &&
            Objects.equals(dynamicPriceName, that.dynamicPriceName) &&
            Objects.equals(marketingMessage, that.marketingMessage) &&
            Objects.equals(retailPrice, that.retailPrice) &&
            Objects.equals(salePrice, that.salePrice) &&
            Objects.equals(priceAdjustment, that.priceAdjustment) &&
            Objects.equals(previousSalePrice, that.previousSalePrice)
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields as equals, so equal objects share a hash code. Changing any
        // field after the object is used as a hash key changes its hash.
        return Objects.hash(
            dynamicPriceContextId,
            dynamicPriceModifierIds,
            dynamicPriceName,
            marketingMessage,
            retailPrice,
            salePrice,
            priceAdjustment,
            previousSalePrice
        );
    }

    public Long getDynamicPriceContextId() {
        return dynamicPriceContextId;
    }

    public List<Long> getDynamicPriceModifierIds() {
        return dynamicPriceModifierIds;
    }

    public String getDynamicPriceName() {
        return dynamicPriceName;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public Money getRetailPrice() {
        return retailPrice;
    }

    public Money getSalePrice() {
        return salePrice;
    }

    public Money getPriceAdjustment() {
        return priceAdjustment;
    }

    public Money getPreviousSalePrice() {
        return previousSalePrice;
    }

    /**
     * Setters change the same fields as the with-methods but return nothing.
     */
    public void setDynamicPriceContextId(final Long dynamicPriceContextId) {
        this.dynamicPriceContextId = dynamicPriceContextId;
    }

    public void setDynamicPriceModifierIds(final List<Long> dynamicPriceModifierIds) {
        this.dynamicPriceModifierIds = dynamicPriceModifierIds;
    }

    public void setDynamicPriceName(final String dynamicPriceName) {
        this.dynamicPriceName = dynamicPriceName;
    }

    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    public void setRetailPrice(final Money retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSalePrice(final Money salePrice) {
        this.salePrice = salePrice;
    }

    public void setPriceAdjustment(final Money priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
    }

    public void setPreviousSalePrice(final Money previousSalePrice) {
        this.previousSalePrice = previousSalePrice;
    }
}
