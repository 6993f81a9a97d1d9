// Stand-in for the framework's offer processors: written from how this code calls it.
package org.dalnovan.core.offer.service.processor;

import java.util.List;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

/**
 * Applies ORDER_ITEM offers as per-unit adjustments on the order items.
 */
public interface ItemOfferProcessor {

    /** Replaces the item adjustments with those the offers give, in priority order. */
    void applyItemOffers(Order order, List<Offer> offers);

    void clearItemAdjustments(Order order);
}
