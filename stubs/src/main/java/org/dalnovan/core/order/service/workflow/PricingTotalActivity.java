// Stand-in for the framework's pricing workflow: written from how this code calls it.
package org.dalnovan.core.order.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;

/**
 * Pricing step after the offers: each fulfillment group item is its quantity at the item's unit
 * price less the unit discounts and its share of the order discounts; each group totals its items
 * and charges; the order total is the sub total less the item and order discounts plus the
 * fulfillment charges (less their discounts).
 */
@RegisterActivity(value = "blPricingTotalActivity",
        activities = @RegisterActivity.Activity(processor = "pricing", priority = 5000))
public class PricingTotalActivity extends BaseActivity<ProcessContext<Order>> {

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();
        Money zero = new Money(BigDecimal.ZERO);
        Money fulfillmentCharges = zero;
        Money tax = zero;
        // The order's own item instances carry the discounts just applied; a group item may hold
        // another instance of the same item when the order was loaded piecemeal.
        Map<Long, OrderItem> items = new HashMap<>();
        for (OrderItem item : order.getOrderItems()) {
            if (item.getId() != null) {
                items.put(item.getId(), item);
            }
        }
        // the order discounts are shared over the group items by their amounts, the last item taking
        // what is left, so the items add up to the order total less its charges
        Money discountable = order.calculateSubTotal().subtract(order.getItemAdjustmentsValue());
        Money orderDiscountLeft = order.getOrderAdjustmentsValue();
        long itemsLeft = order.getFulfillmentGroups().stream().mapToLong(fg -> fg.getFulfillmentGroupItems().size()).sum();
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                OrderItem item = fgi.getOrderItem();
                if (item != null && item.getId() != null && items.containsKey(item.getId())) {
                    item = items.get(item.getId());
                }
                Money unit = unitPriceAfterAdjustments(item);
                Money amount = unit.multiply(fgi.getQuantity());
                Money share = --itemsLeft == 0 || discountable.isZero() ? orderDiscountLeft : order.getOrderAdjustmentsValue()
                        .multiply(amount.getAmount().divide(discountable.getAmount(), MathContext.DECIMAL64));
                orderDiscountLeft = orderDiscountLeft.subtract(share);
                amount = amount.subtract(share);
                fgi.setTotalItemAmount(amount);
                fgi.setTotalItemTaxableAmount(amount);
                // no tax rate is configured here, so no tax is charged
                fgi.setTotalTax(zero);
            }
            fg.setTotalTax(zero);
            fg.calculateTotal();
            Money charge = fg.getFulfillmentPrice().add(fg.getDiscriminatePrice());
            if (fg instanceof FulfillmentGroupImpl) {
                charge = charge.subtract(((FulfillmentGroupImpl) fg).getFulfillmentGroupAdjustmentsValue());
            }
            fulfillmentCharges = fulfillmentCharges.add(charge);
            tax = tax.add(fg.getTotalTax());
        }
        Money subTotal = order.calculateSubTotal();
        order.setTotalFulfillmentCharges(fulfillmentCharges);
        order.setTotalShipping(fulfillmentCharges);
        order.setTotalTax(tax);
        order.setTotal(subTotal.subtract(order.getItemAdjustmentsValue()).subtract(order.getOrderAdjustmentsValue())
                .add(fulfillmentCharges).add(tax));
        return context;
    }

    protected Money unitPriceAfterAdjustments(OrderItem item) {
        Money unit = item.getPrice();
        for (OrderItemPriceDetail detail : item.getOrderItemPriceDetails()) {
            unit = unit.subtract(detail.getAdjustmentValue());
        }
        return unit;
    }
}
