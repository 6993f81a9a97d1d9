// Stand-in for the framework's offer processors: written from how this code calls it.
package org.dalnovan.core.offer.service.processor;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustmentImpl;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.dalnovan.core.order.domain.OrderItemPriceDetailImpl;
import org.springframework.stereotype.Service;

/**
 * Gives each order item, per unit, the discount of every ORDER_ITEM offer in priority order: a
 * non-combinable offer only goes to items no other offer discounted, and after it no other offer
 * goes to that item. An offer's max uses per order caps the number of items it discounts.
 */
@Service("blItemOfferProcessor")
public class ItemOfferProcessorImpl extends AbstractOfferProcessor implements ItemOfferProcessor {

    @Override
    public void clearItemAdjustments(Order order) {
        for (OrderItem item : order.getOrderItems()) {
            item.getOrderItemPriceDetails().clear();
        }
    }

    @Override
    public void applyItemOffers(Order order, List<Offer> offers) {
        clearItemAdjustments(order);
        for (Offer offer : offersOfType(offers, OfferType.ORDER_ITEM)) {
            if (!qualifies(offer, order)) {
                continue;
            }
            int uses = 0;
            for (OrderItem item : order.getOrderItems()) {
                if (item.getQuantity() <= 0 || (offer.isLimitedUsePerOrder() && uses >= offer.getMaxUsesPerOrder())) {
                    continue;
                }
                if (!offer.isApplyDiscountToSalePrice() && item.getSalePrice() != null && item.getRetailPrice() != null
                        && item.getSalePrice().lessThan(item.getRetailPrice())) {
                    continue;
                }
                OrderItemPriceDetail detail = item.getOrderItemPriceDetails().isEmpty() ? null : item.getOrderItemPriceDetails().get(0);
                if (detail != null && !detail.getOrderItemPriceDetailAdjustments().isEmpty()) {
                    if (!offer.isCombinableWithOtherOffers() || hasNonCombinable(detail)) {
                        continue;
                    }
                }
                Money current = item.getPrice().subtract(detail == null ? new Money(java.math.BigDecimal.ZERO) : detail.getAdjustmentValue());
                Money value = adjustment(offer, order, current);
                if (!positive(value)) {
                    continue;
                }
                if (detail == null) {
                    detail = new OrderItemPriceDetailImpl();
                    detail.setOrderItem(item);
                    item.getOrderItemPriceDetails().add(detail);
                }
                detail.setQuantity(item.getQuantity());
                OrderItemPriceDetailAdjustment adjustment = new OrderItemPriceDetailAdjustmentImpl();
                adjustment.setOrderItemPriceDetail(detail);
                adjustment.setOffer(offer);
                adjustment.setReason(offer.getName());
                adjustment.setValue(value);
                detail.getOrderItemPriceDetailAdjustments().add(adjustment);
                uses++;
            }
        }
    }

    protected boolean hasNonCombinable(OrderItemPriceDetail detail) {
        for (OrderItemPriceDetailAdjustment adjustment : detail.getOrderItemPriceDetailAdjustments()) {
            if (adjustment.getOffer() != null && !adjustment.getOffer().isCombinableWithOtherOffers()) {
                return true;
            }
        }
        return false;
    }
}
