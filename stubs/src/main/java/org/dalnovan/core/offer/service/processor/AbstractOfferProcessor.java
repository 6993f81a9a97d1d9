// Stand-in for the framework's offer processors: written from how this code calls it.
package org.dalnovan.core.offer.service.processor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.discount.domain.OfferHolder;
import org.dalnovan.core.offer.service.discount.domain.PromotableItemFactory;
import org.dalnovan.core.offer.service.discount.domain.PromotableOfferUtility;
import org.dalnovan.core.offer.service.discount.domain.PromotionRounding;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;

/**
 * What the offer processors share: picking their offers in priority order and the discount
 * arithmetic.
 */
public abstract class AbstractOfferProcessor {

    @Resource(name = "blPromotableItemFactory")
    protected PromotableItemFactory promotableItemFactory;

    /** The offers of the type, lowest priority value first. */
    protected List<Offer> offersOfType(List<Offer> offers, OfferType type) {
        List<Offer> result = new ArrayList<>();
        for (Offer offer : offers) {
            if (offer != null && type.equals(offer.getType()) && !result.contains(offer)) {
                result.add(offer);
            }
        }
        result.sort(Comparator.comparingInt(Offer::getPriority));
        return result;
    }

    /** The offer's qualifying sub total, when set, must be reached by the order's sub total. */
    protected boolean qualifies(Offer offer, Order order) {
        Money threshold = offer.getQualifyingItemSubTotal();
        return threshold == null || !order.calculateSubTotal().lessThan(threshold);
    }

    protected Money adjustment(Offer offer, Order order, Money currentValue) {
        OfferHolder holder = promotableItemFactory.createOfferHolder(offer, order);
        return currentValue.subtract(PromotableOfferUtility.computeAdjustmentValue(currentValue, offer.getValue(), holder,
                holder instanceof PromotionRounding ? (PromotionRounding) holder : null));
    }

    protected static boolean positive(Money money) {
        return money != null && money.getAmount().compareTo(BigDecimal.ZERO) > 0;
    }
}
