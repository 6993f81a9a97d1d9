/*
 * Holds a cart price result: one Money value plus two lists of OptimumPriceDetailDTO entries. It
 * is filled either by a chain of with and add calls, each returning this, or by plain setters.
 * Nothing here computes or checks the price; the object only carries values and is Serializable.
 */
package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.money.Money;

public class OptimumPriceDTO implements Serializable {

    /**
     * Both lists start empty, so addDynamicPrice and addOffer work at once. withDynamicPrices or
     * setDynamicPrices replace the list with the caller's own list object, so later adds change
     * that list, and they throw if it was set to null.
     */
    protected List<OptimumPriceDetailDTO> dynamicPrices = new ArrayList<>();
    protected List<OptimumPriceDetailDTO> offers = new ArrayList<>();
    protected Money optimumPrice;

    public OptimumPriceDTO(Money optimumPrice) {
        this.optimumPrice = optimumPrice;
    }

    public OptimumPriceDTO withDynamicPrices(List<OptimumPriceDetailDTO> dynamicPrices) {
        this.dynamicPrices = dynamicPrices;
        return this;
    }

    public OptimumPriceDTO withOffers(List<OptimumPriceDetailDTO> offers) {
        this.offers = offers;
        return this;
    }

    public OptimumPriceDTO withOptimumPrice(Money optimumPrice) {
        this.optimumPrice = optimumPrice;
        return this;
    }

    public OptimumPriceDTO addDynamicPrice(OptimumPriceDetailDTO dto) {
        this.dynamicPrices.add(dto);
        return this;
    }

    public OptimumPriceDTO addOffer(OptimumPriceDetailDTO dto) {
        this.offers.add(dto);
        return this;
    }

    public List<OptimumPriceDetailDTO> getDynamicPrices() {
        return dynamicPrices;
    }

    public List<OptimumPriceDetailDTO> getOffers() {
        return offers;
    }

    public Money getOptimumPrice() {
        return optimumPrice;
    }

    public void setDynamicPrices(final List<OptimumPriceDetailDTO> dynamicPrices) {
        this.dynamicPrices = dynamicPrices;
    }

    public void setOffers(final List<OptimumPriceDetailDTO> offers) {
        this.offers = offers;
    }

    public void setOptimumPrice(final Money optimumPrice) {
        this.optimumPrice = optimumPrice;
    }

}
