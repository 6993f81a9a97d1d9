// Stand-in for the framework's offer processors: written from how this code calls it.
package org.dalnovan.core.offer.service.processor;

import java.util.List;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

/**
 * Applies ORDER offers as order adjustments.
 */
public interface OrderOfferProcessor {

    /** Replaces the order adjustments with those the offers give, in priority order. */
    void applyOrderOffers(Order order, List<Offer> offers);

    void clearOrderAdjustments(Order order);
}
