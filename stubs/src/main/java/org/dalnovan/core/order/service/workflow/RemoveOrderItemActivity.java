// Stand-in for the framework's cart workflow: written from how this code calls it.
package org.dalnovan.core.order.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.exception.ItemNotFoundException;

/**
 * Takes the requested item out of the order and out of its fulfillment groups.
 */
@RegisterActivity(value = "blRemoveOrderItemActivity",
        activities = @RegisterActivity.Activity(processor = "removeCartItem", priority = 3000))
public class RemoveOrderItemActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();
        Order order = request.getOrder();
        Long orderItemId = request.getItemRequest().getOrderItemId();
        OrderItem item = null;
        for (OrderItem candidate : order.getOrderItems()) {
            if (candidate.getId() != null && candidate.getId().equals(orderItemId)) {
                item = candidate;
            }
        }
        if (item == null) {
            throw new ItemNotFoundException("Order Item (" + orderItemId + ") not found in Order (" + order.getId() + ")");
        }
        fulfillmentGroupService.removeOrderItemFromFullfillmentGroups(order, item);
        if (item.getParentOrderItem() != null) {
            item.getParentOrderItem().getChildOrderItems().remove(item);
            item.setParentOrderItem(null);
        }
        order.getOrderItems().remove(item);
        request.setOrderItem(item);
        request.getOisToDelete().add(item);
        return context;
    }
}
