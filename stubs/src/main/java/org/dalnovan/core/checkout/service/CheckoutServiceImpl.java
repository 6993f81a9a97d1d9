// Stand-in for the framework's checkout service: written from how this code calls it.
package org.dalnovan.core.checkout.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.workflow.checkout.CheckoutResponse;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.checkout.service.exception.CheckoutException;
import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Service;

@Service("blCheckoutService")
public class CheckoutServiceImpl implements CheckoutService {

    @Resource(name = "checkout")
    protected Processor checkoutWorkflow;

    @Override
    public CheckoutResponse performCheckout(Order order, PaymentType paymentType, Map<String, Object> userDefinedFields)
            throws CheckoutException {
        CheckoutSeed seed = new CheckoutSeed(order, userDefinedFields == null ? new HashMap<>() : userDefinedFields);
        seed.setPaymentType(paymentType);
        try {
            ProcessContext<?> context = checkoutWorkflow.doActivities(seed);
            return (CheckoutResponse) context.getSeedData();
        } catch (WorkflowException e) {
            throw new CheckoutException("Checkout of order " + order.getId() + " failed", e, seed);
        }
    }
}
