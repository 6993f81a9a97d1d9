// Stand-in for the framework's cart workflow: written from how this code calls it.
package org.dalnovan.core.order.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;

/**
 * Keeps the quantity the update set on the item (earlier step) in the item's fulfillment group
 * items; an item updated to zero leaves the order.
 */
@RegisterActivity(value = "blUpdateFulfillmentGroupItemQuantityActivity",
        activities = @RegisterActivity.Activity(processor = "updateCartItem", priority = 5000))
public class UpdateFulfillmentGroupItemQuantityActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();
        Order order = request.getOrder();
        OrderItem item = request.getOrderItem();
        if (item == null) {
            return context;
        }
        if (item.getQuantity() <= 0) {
            fulfillmentGroupService.removeOrderItemFromFullfillmentGroups(order, item);
            order.getOrderItems().removeAll(item.getChildOrderItems());
            order.getOrderItems().remove(item);
            return context;
        }
        int remaining = item.getQuantity();
        FulfillmentGroupItem last = null;
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            List<FulfillmentGroupItem> fgis = fg.getFulfillmentGroupItems();
            for (FulfillmentGroupItem fgi : fgis) {
                if (item.equals(fgi.getOrderItem())) {
                    int quantity = Math.min(fgi.getQuantity(), remaining);
                    fgi.setQuantity(quantity);
                    remaining -= quantity;
                    last = fgi;
                }
            }
        }
        if (last != null && remaining > 0) {
            last.setQuantity(last.getQuantity() + remaining);
        }
        fulfillmentGroupService.removeEmptyFulfillmentGroupItems(order);
        return context;
    }
}
