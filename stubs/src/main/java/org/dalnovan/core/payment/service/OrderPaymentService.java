// Stand-in for the framework's payment services: written from how this code calls it.
package org.dalnovan.core.payment.service;

import io.lanrara.core.order.service.dto.RefundPaymentDTO;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;

public interface OrderPaymentService {

    OrderPayment create();

    PaymentTransaction createTransaction();

    OrderPayment save(OrderPayment payment);

    PaymentTransaction save(PaymentTransaction transaction);

    /**
     * Spreads the refund amount over the active, confirmed payments of the order, then over the
     * given exchange payments, each up to what is left on it, in that order; one item per payment
     * type with the amount drawn from it. The refund amount is capped by what the payments hold.
     */
    RefundPaymentDTO getRefundablePayments(Order order, Money refundAmount, List<OrderPayment> exchangePayments);
}
