// Stand-in for the framework's checkout service: written from how this code calls it.
package org.dalnovan.core.checkout.service;

import io.lanrara.core.workflow.checkout.CheckoutResponse;

import java.util.Map;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.checkout.service.exception.CheckoutException;
import org.dalnovan.core.order.domain.Order;

public interface CheckoutService {

    /**
     * Runs the "checkout" processor on a seed made of the order, the payment type and the user
     * defined fields, and returns the seed with the order the processor ended with.
     */
    CheckoutResponse performCheckout(Order order, PaymentType paymentType, Map<String, Object> userDefinedFields)
            throws CheckoutException;
}
