// Stand-in for the framework's offer processors: written from how this code calls it.
package org.dalnovan.core.offer.service.processor;

import io.lanrara.core.offer.service.type.FulfillmentOfferType;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.FulfillmentGroupAdjustment;
import org.dalnovan.core.offer.domain.FulfillmentGroupAdjustmentImpl;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Service;

/**
 * Gives each charged fulfillment group the discount of every checkout FULFILLMENT_GROUP offer in
 * priority order (return and exchange fee offers are the claim's business), on its fulfillment
 * price plus, when the offer says so, its extra fee.
 */
@Service("blFulfillmentGroupOfferProcessor")
public class FulfillmentGroupOfferProcessorImpl extends AbstractOfferProcessor implements FulfillmentGroupOfferProcessor {

    @Override
    public void clearFulfillmentGroupAdjustments(Order order) {
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            if (fg instanceof FulfillmentGroupImpl) {
                ((FulfillmentGroupImpl) fg).getFulfillmentGroupAdjustments().clear();
            }
        }
    }

    @Override
    public void applyFulfillmentGroupOffers(Order order, List<Offer> offers) {
        clearFulfillmentGroupAdjustments(order);
        for (Offer offer : offersOfType(offers, OfferType.FULFILLMENT_GROUP)) {
            if (!offer.isValidFulfillmentOffer(FulfillmentOfferType.CHECKOUT) || !qualifies(offer, order)) {
                continue;
            }
            for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                if (!(fg instanceof FulfillmentGroupImpl) || !fg.hasFulfillmentFee()) {
                    continue;
                }
                FulfillmentGroupImpl group = (FulfillmentGroupImpl) fg;
                if (!group.getFulfillmentGroupAdjustments().isEmpty() && !offer.isCombinableWithOtherOffers()) {
                    continue;
                }
                Money charge = fg.getFulfillmentPrice();
                if (Boolean.TRUE.equals(offer.isIncludeDiscriminateFee())) {
                    charge = charge.add(fg.getDiscriminatePrice());
                }
                Money value = adjustment(offer, order, charge.subtract(group.getFulfillmentGroupAdjustmentsValue()));
                if (!positive(value)) {
                    continue;
                }
                FulfillmentGroupAdjustment adjustment = new FulfillmentGroupAdjustmentImpl();
                adjustment.setFulfillmentGroup(fg);
                adjustment.setOffer(offer);
                adjustment.setReason(offer.getName());
                adjustment.setValue(value);
                group.getFulfillmentGroupAdjustments().add(adjustment);
            }
        }
    }
}
