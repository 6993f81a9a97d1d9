// Stand-in for the framework's offer discount domain: written from how this code calls it.
package org.dalnovan.core.offer.service.discount.domain;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

/**
 * Makes the holders the offer processors compute discounts with.
 */
public interface PromotableItemFactory {

    OfferHolder createOfferHolder(Offer offer, Order order);
}
