/*
 * Stamps the order with its post-checkout status, an order number and a submit time, then saves
 * it. Checkout orders take getCompletedStatus and also get the submit time as their checkout date.
 * Exchange orders become SUBMITTED only when their claim return is in the TRANS_EXCHANGE status,
 * and TEMPORARY otherwise. Other order types keep their status.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.common.time.SystemTime;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;

@RegisterActivity(value = "determineOrderInfoActivity",
        activities = {
                @RegisterActivity.Activity(processor = "checkout", priority = 1000, rollbackHandler = "blDetermineOrderInfoRollbackHandler")
        }
)
public class DetermineOrderInfoActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        CheckoutSeed seed = context.getSeedData();
        Order order = seed.getOrder();
        if (order instanceof CheckoutOrder) {
            order.setStatus(getCompletedStatus());
        } else if (order instanceof ExchangeOrder) {
            ClaimReturn claimReturn = ((ExchangeOrder) order).getClaimReturn();
            if (EnumTypeUtil.equals(claimReturn.getReturnStatusType(), ReturnStatusType.TRANS_EXCHANGE)) {
                order.setStatus(OrderStatusType.SUBMITTED);
            } else {
                order.setStatus(OrderStatusType.TEMPORARY);
            }
        }

        // The seed's order is the same object as order here. Its id is appended to the number, so
        // a null id would appear as the text null.
        order.setOrderNumber(determineOrderNumber(seed.getOrder()));
        order.setSubmitDate(determineSubmitDate());
        if (order instanceof CheckoutOrder) {
            ((CheckoutOrder) order).setCheckoutDate(order.getSubmitDate());
        }
        orderService.save(order, false);

        return context;
    }

    // Protected, like the other two helpers, so a subclass can replace it.
    protected LocalDateTime determineSubmitDate() {
        return LocalDateTime.now();
    }

    protected String determineOrderNumber(Order order) {
        // The pattern gives 14 date and time digits, then the milliseconds unpadded (5 ms prints
        // 5, 123 ms prints 123), then the id. So with 5 ms and id 1001, the number ends in 51001.
        return new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()) + order.getId();
    }

    // Checkout orders receive SUBMITTED here unless a subclass overrides this method.
    protected OrderStatusType getCompletedStatus() {
        return OrderStatusType.SUBMITTED;
    }

}
