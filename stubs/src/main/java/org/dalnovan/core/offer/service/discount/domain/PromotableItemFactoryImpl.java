// Stand-in for the framework's offer discount domain: written from how this code calls it.
package org.dalnovan.core.offer.service.discount.domain;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Service;

/**
 * Makes holders that compute an offer in the order's currency with the default rounding.
 */
@Service("blPromotableItemFactory")
public class PromotableItemFactoryImpl implements PromotableItemFactory {

    @Override
    public OfferHolder createOfferHolder(Offer offer, Order order) {
        return new PromotableOfferHolder(offer, order == null ? null : order.getCurrency());
    }

    /** An offer and a currency, rounded as the base rounding says. */
    public static class PromotableOfferHolder extends AbstractPromotionRounding implements OfferHolder {

        protected final Offer offer;
        protected final BroadleafCurrency currency;

        public PromotableOfferHolder(Offer offer, BroadleafCurrency currency) {
            this.offer = offer;
            this.currency = currency;
        }

        @Override
        public Offer getOffer() {
            return offer;
        }

        @Override
        public BroadleafCurrency getCurrency() {
            return currency;
        }
    }
}
