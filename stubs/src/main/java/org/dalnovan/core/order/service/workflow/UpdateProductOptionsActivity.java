// Stand-in for the framework's cart workflow: written from how this code calls it.
package org.dalnovan.core.order.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.Map;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemAttribute;
import org.dalnovan.core.order.domain.OrderItemAttributeImpl;
import org.dalnovan.core.order.service.exception.ItemNotFoundException;

/**
 * Writes the requested option values onto the item's attributes.
 */
@RegisterActivity(value = "blUpdateProductOptionsActivity",
        activities = @RegisterActivity.Activity(processor = "updateProductOptionsForItem", priority = 3000))
public class UpdateProductOptionsActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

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
        Map<String, String> values = request.getItemRequest().getItemAttributes();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                OrderItemAttribute attribute = item.getOrderItemAttributes().get(entry.getKey());
                if (attribute == null) {
                    attribute = new OrderItemAttributeImpl();
                    attribute.setName(entry.getKey());
                    attribute.setOrderItem(item);
                    item.getOrderItemAttributes().put(entry.getKey(), attribute);
                }
                attribute.setValue(entry.getValue());
            }
        }
        request.setOrderItem(item);
        return context;
    }
}
