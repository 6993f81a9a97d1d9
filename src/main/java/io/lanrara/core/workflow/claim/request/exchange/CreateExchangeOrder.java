/*
 * Creates the exchange order for a claim return and gives it the customer, currency, name, email
 * address and phone number of the target order. It then saves the order and puts it in the seed
 * data. The item and payment activities on the same processor read the order from there.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.PricingException;

@RegisterActivity(value = "rcmCreateExchangeOrderActivity",
        activities = @RegisterActivity.Activity(processor = "exchangeOrderCreate", priority = 100))
public class CreateExchangeOrder extends AbstractCreateExchangeOrderActivity {


    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {

        ClaimReturn claimReturn = context.getSeedData().getClaimReturn();
        Order target = context.getSeedData().getTarget();
        //Initialize Exchange Order
        ExchangeOrder exchangeOrder = orderService.createExchangeOrder(claimReturn);
        exchangeOrder.setCustomer(target.getCustomer());
        // The currency matters later, because the payment activity builds all of its Money values
        // in the exchange order's currency.
        exchangeOrder.setCurrency(target.getCurrency());
        exchangeOrder.setName(target.getName());
        exchangeOrder.setEmailAddress(target.getEmailAddress());
        exchangeOrder.setPhoneNumber(target.getPhoneNumber());
        //-- Initialize Exchange Order
        try {
            // The saved instance replaces the local one, so the seed data holds the persisted
            // order and its id, which the item activity needs for its cart calls.
            exchangeOrder = (ExchangeOrder) orderService.save(exchangeOrder, false);
            context.getSeedData().setExchangeOrder(exchangeOrder);
        } catch (PricingException e) {
            e.printStackTrace();
            throw new WorkflowException(e);
        }

        return context;
    }
}
