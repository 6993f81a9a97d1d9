package io.lanrara.core.workflow.cart;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.strategy.extension.FulfillmentGroupItemStrategyProvider;
import io.lanrara.core.order.strategy.extension.FulfillmentGroupItemStrategyProviderHandler;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * Places the item the add step (3000) put into the cart into fulfillment groups through the
 * strategy provider's handlers, which split it over the locations that hold it. An item no
 * handler places is left to the plain placement step (5000).
 */
@RegisterActivity(value = "rcmFulfillmentGroupItemStrategyActivity",
        activities = @RegisterActivity.Activity(processor = "addCartItem", priority = 4000))
public class FulfillmentGroupItemStrategyActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    /**
     * Injected by bean name, so a bean named rcmFulfillmentGroupItemStrategyProvider must exist.
     */
    @Resource(name = "rcmFulfillmentGroupItemStrategyProvider")
    protected FulfillmentGroupItemStrategyProvider strategyProvider;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();
        // Skips a request without an item, and an item that already sits in some fulfillment
        // group, so running this step again does not place the same item twice.
        if (request.getOrderItem() != null && !isPlaced(request.getOrder(), request.getOrderItem())) {
            ((FulfillmentGroupItemStrategyProviderHandler) strategyProvider.getProxy()).onItemAdded(request);
        }
        return context;
    }

    /**
     * Matches the item by equals against every group's items, so the cost grows with groups times
     * items. An order with no fulfillment groups gives false.
     */
    protected boolean isPlaced(Order order, OrderItem item) {
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                if (item.equals(fgi.getOrderItem())) {
                    return true;
                }
            }
        }
        return false;
    }
}
