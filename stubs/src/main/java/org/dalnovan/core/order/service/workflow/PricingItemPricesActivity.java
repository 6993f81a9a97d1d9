// Stand-in for the framework's pricing workflow: written from how this code calls it.
package org.dalnovan.core.order.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentOptionService;

/**
 * First pricing step, before the offers: fixes each item's unit price, the sub total (price x
 * quantity) and each fulfillment group's charge (its option's price while it holds a quantity and
 * is not covered by another group's shipping); a group without an option gets its type's default.
 */
@RegisterActivity(value = "blPricingItemPricesActivity",
        activities = @RegisterActivity.Activity(processor = "pricing", priority = 100))
public class PricingItemPricesActivity extends BaseActivity<ProcessContext<Order>> {

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();
        order.assignOrderItemsFinalPrice();
        order.calculateSubTotal();
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            int quantity = 0;
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                quantity += fgi.getQuantity();
            }
            if (fg.getFulfillmentOption() == null && fg.getType() != null) {
                fg.setFulfillmentOption(fulfillmentOptionService.getDefaultFulfillmentOption(fg.getType()));
            }
            Money charge = new Money(BigDecimal.ZERO);
            if (quantity > 0 && !fg.getShippingOverride() && fg.getFulfillmentOption() != null) {
                charge = fg.getFulfillmentOption().getPrice();
            }
            fg.setRetailFulfillmentPrice(charge);
            fg.setSaleFulfillmentPrice(charge);
            fg.setFulfillmentPrice(charge);
        }
        return context;
    }
}
