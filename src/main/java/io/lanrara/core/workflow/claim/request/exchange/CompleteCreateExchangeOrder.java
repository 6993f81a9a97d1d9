/*
 * Finishes exchange-order creation by marking the exchange order EXCHANGE_READY and
 * PAYMENT_REQUIRED. When no balance is left after applied payments, it also runs checkout
 * immediately and moves the exchange status to RETURN_IN_PROCESS. The result is saved and written
 * back into the seed data. A PricingException from the save is rethrown as a WorkflowException.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.workflow.checkout.CheckoutResponse;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.checkout.service.CheckoutService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * Registered with a much higher priority number than the other exchange-order activities on the
 * same processor.
 */
@RegisterActivity(value = "rcmCompleteCreateExchangeOrderActivity",
        activities = @RegisterActivity.Activity(processor = "exchangeOrderCreate", priority = 10000))
public class CompleteCreateExchangeOrder extends AbstractCreateExchangeOrderActivity {

    @Resource(name = "blCheckoutService")
    protected CheckoutService checkoutService;

    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {

        ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();
        exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.PAYMENT_REQUIRED);
        exchangeOrder.setStatus(OrderStatusType.EXCHANGE_READY);

        // Checkout runs when the remaining total is missing, zero or negative. Example: a
        // remaining total of 0 triggers checkout, while 15 leaves the order waiting for payment.
        if (exchangeOrder.getTotalAfterAppliedPayments() == null || !exchangeOrder.getTotalAfterAppliedPayments().greaterThan(Money.ZERO)) {

            CheckoutResponse response = checkoutService.performCheckout(exchangeOrder, null, null);
            // The order returned by checkout replaces the local reference, so the status change
            // and the save below act on that instance.
            exchangeOrder = (ExchangeOrder) response.getOrder();
            exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.RETURN_IN_PROCESS);
        }


        try {
            exchangeOrder = (ExchangeOrder) orderService.save(exchangeOrder, false);
            // Writing the saved instance back lets anything reading the seed data afterwards see
            // the persisted order.
            context.getSeedData().setExchangeOrder(exchangeOrder);
        } catch (PricingException e) {
            e.printStackTrace();
            throw new WorkflowException(e);
        }


        return context;
    }
}
