// Stand-in for the framework's offer processors: written from how this code calls it.
package org.dalnovan.core.offer.service.processor;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.domain.OrderAdjustmentImpl;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Service;

/**
 * Gives the order the discount of every ORDER offer in priority order, each on what is left of the
 * sub total after item discounts and the order discounts before it. A non-combinable offer only
 * applies when no other order offer did, and then ends the list.
 */
@Service("blOrderOfferProcessor")
public class OrderOfferProcessorImpl extends AbstractOfferProcessor implements OrderOfferProcessor {

    @Override
    public void clearOrderAdjustments(Order order) {
        order.getOrderAdjustments().clear();
    }

    @Override
    public void applyOrderOffers(Order order, List<Offer> offers) {
        clearOrderAdjustments(order);
        for (Offer offer : offersOfType(offers, OfferType.ORDER)) {
            if (!qualifies(offer, order)) {
                continue;
            }
            boolean alreadyAdjusted = !order.getOrderAdjustments().isEmpty();
            if (alreadyAdjusted && !offer.isCombinableWithOtherOffers()) {
                continue;
            }
            Money current = order.calculateSubTotal().subtract(order.getItemAdjustmentsValue()).subtract(order.getOrderAdjustmentsValue());
            Money value = adjustment(offer, order, current);
            if (!positive(value)) {
                continue;
            }
            OrderAdjustment adjustment = new OrderAdjustmentImpl();
            adjustment.setOrder(order);
            adjustment.setOffer(offer);
            adjustment.setReason(offer.getName());
            adjustment.setValue(value);
            order.getOrderAdjustments().add(adjustment);
            if (!offer.isCombinableWithOtherOffers()) {
                break;
            }
        }
    }
}
