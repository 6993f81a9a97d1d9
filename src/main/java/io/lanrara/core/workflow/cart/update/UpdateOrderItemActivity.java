/*
 * Applies a cart quantity change to one existing order item as a step of the updateCartItem
 * workflow. It finds the item in the seed's order by the id on the operation form. A missing id
 * raises ItemNotFoundException. For a non-negative request it adds the requested amount to the
 * item's quantity, then records both the change and the updated item on the request for later
 * steps.
 */
package io.lanrara.core.workflow.cart.update;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.exception.ItemNotFoundException;

@RegisterActivity(value = "updateOrderItemActivity",
        activities = {
            @RegisterActivity.Activity(processor = "updateCartItem", priority = 4000)
        }
)
public class UpdateOrderItemActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();
        CartOperationForm cartOperationForm = request.getItemRequest();
        Order order = request.getOrder();
        OrderItem orderItem = null;
        // There is no break, so if several items share the id, the last match is the one used.
        for (OrderItem oi : order.getOrderItems()) {
            if (oi.getId().equals(cartOperationForm.getOrderItemId())) {
                orderItem = oi;
            }
        }

        if (orderItem == null || !order.getOrderItems().contains(orderItem)) {
            throw new ItemNotFoundException("Order Item (" + cartOperationForm.getOrderItemId() + ") not found in Order (" + order.getId() + ")");
        } else {
            // The item is read back from the order's own list by index, so the object that gets
            // updated is the one the order holds.
            OrderItem itemFromOrder = order.getOrderItems().get(order.getOrderItems().indexOf(orderItem));
            // Negative quantities are ignored; a non-negative quantity is added to the current one
            if (cartOperationForm.getQuantity() >= 0) {
                // withQuantity receives the sum of the current and requested quantities. The delta
                // below reads the item's old quantity, so the item must be set only after it.
                // Example: current 3 and requested 2 pass 5; when the form then reports 5, the
                // delta is 5 - 3 = 2 and the item becomes 5.
                cartOperationForm.withQuantity(itemFromOrder.getQuantity() + cartOperationForm.getQuantity());
                request.setOrderItemQuantityDelta(cartOperationForm.getQuantity() - itemFromOrder.getQuantity());
                itemFromOrder.setQuantity(cartOperationForm.getQuantity());
                request.setOrderItem(itemFromOrder);
            }
        }

        return context;
    }
}
