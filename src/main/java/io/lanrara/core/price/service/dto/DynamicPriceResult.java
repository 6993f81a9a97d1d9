package io.lanrara.core.price.service.dto;

import java.io.Serializable;

/**
 * The outcome of one dynamic price on one product: whether it changed the prices, and the prices.
 */
public class DynamicPriceResult implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long productId;
    protected Long dynamicPriceId;
    protected boolean hasPrices;
    /**
     * Null when no modifier matched.
     */
    protected DynamicSkuPrices prices;

    /**
     * hasPrices is fixed here and is not derived from prices, so a result can report prices before
     * withPrices has been called.
     */
    public DynamicPriceResult(Long productId, Long dynamicPriceId, boolean hasPrices) {
        this.productId = productId;
        this.dynamicPriceId = dynamicPriceId;
        this.hasPrices = hasPrices;
    }

    /**
     * Sets prices on this same object and returns it, so calls can be chained.
     */
    public DynamicPriceResult withPrices(DynamicSkuPrices prices) {
        this.prices = prices;
        return this;
    }

    public boolean hasPrices() {
        return hasPrices;
    }

    public Long getProductId() {
        return productId;
    }

    public Long getDynamicPriceId() {
        return dynamicPriceId;
    }

    public DynamicSkuPrices getPrices() {
        return prices;
    }
}
