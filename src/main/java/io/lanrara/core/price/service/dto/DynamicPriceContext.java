/*
 * Pairs one cached dynamic price snapshot with the product it was evaluated for and the outcome of
 * that evaluation. All three values are given to the constructor and exposed only through getters.
 */
package io.lanrara.core.price.service.dto;

import java.io.Serializable;

/**
 * One dynamic price evaluated for one product, with its result.
 */
public class DynamicPriceContext implements Serializable {

    private static final long serialVersionUID = 1L;

    protected DynamicPriceDTO dynamicPrice;
    protected Long productId;
    /**
     * The product id is kept alongside the result's own product id, and the constructor does not
     * check that the two agree.
     */
    protected DynamicPriceResult result;

    public DynamicPriceContext(DynamicPriceDTO dynamicPrice, Long productId, DynamicPriceResult result) {
        this.dynamicPrice = dynamicPrice;
        this.productId = productId;
        this.result = result;
    }

    public DynamicPriceDTO getDynamicPrice() {
        return dynamicPrice;
    }

    public Long getProductId() {
        return productId;
    }

    public DynamicPriceResult getResult() {
        return result;
    }
}
