// Stand-in for the framework's cart workflow: written from how this code calls it.
package org.dalnovan.core.order.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;

/**
 * The last step of each cart processor: saves the order, priced when the request asks for it.
 */
@RegisterActivity(value = "blCartSaveOrderActivity", activities = {
        @RegisterActivity.Activity(processor = "addCartItem", priority = 9000),
        @RegisterActivity.Activity(processor = "updateCartItem", priority = 9000),
        @RegisterActivity.Activity(processor = "removeCartItem", priority = 9000),
        @RegisterActivity.Activity(processor = "updateProductOptionsForItem", priority = 9000)
})
public class SaveOrderActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();
        Order order = orderService.save(request.getOrder(), request.isPriceOrder());
        request.setOrder(order);
        return context;
    }
}
