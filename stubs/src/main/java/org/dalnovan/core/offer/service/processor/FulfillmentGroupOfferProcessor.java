// Stand-in for the framework's offer processors: written from how this code calls it.
package org.dalnovan.core.offer.service.processor;

import java.util.List;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

/**
 * Applies FULFILLMENT_GROUP offers as adjustments on the fulfillment charges.
 */
public interface FulfillmentGroupOfferProcessor {

    /** Replaces the fulfillment group adjustments with those the offers give, in priority order. */
    void applyFulfillmentGroupOffers(Order order, List<Offer> offers);

    void clearFulfillmentGroupAdjustments(Order order);
}
