// Stand-in for the framework's payment services: written from how this code calls it.
package org.dalnovan.core.payment.service;

import io.lanrara.core.order.service.dto.RefundPaymentDTO;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.OrderPaymentImpl;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.domain.PaymentTransactionImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blOrderPaymentService")
public class OrderPaymentServiceImpl implements OrderPaymentService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public OrderPayment create() {
        return new OrderPaymentImpl();
    }

    @Override
    public PaymentTransaction createTransaction() {
        return new PaymentTransactionImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public OrderPayment save(OrderPayment payment) {
        if (payment.getId() == null) {
            em.persist(payment);
            return payment;
        }
        return em.merge(payment);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PaymentTransaction save(PaymentTransaction transaction) {
        if (transaction.getId() == null) {
            em.persist(transaction);
            return transaction;
        }
        return em.merge(transaction);
    }

    @Override
    public RefundPaymentDTO getRefundablePayments(Order order, Money refundAmount, List<OrderPayment> exchangePayments) {
        List<OrderPayment> candidates = new ArrayList<>();
        for (OrderPayment payment : CollectionUtils.emptyIfNull(order.getPayments())) {
            if (payment.isActive() && payment.isConfirmed()) {
                candidates.add(payment);
            }
        }
        for (OrderPayment payment : CollectionUtils.emptyIfNull(exchangePayments)) {
            if (payment.isActive()) {
                candidates.add(payment);
            }
        }
        Map<String, RefundPaymentItemDTO> items = new LinkedHashMap<>();
        Money left = refundAmount == null ? Money.ZERO : refundAmount;
        for (OrderPayment payment : candidates) {
            if (!left.greaterThan(Money.ZERO)) {
                break;
            }
            Money available = payment.getAmount();
            if (available == null || !available.greaterThan(Money.ZERO)) {
                continue;
            }
            Money drawn = available.lessThan(left) ? available : left;
            left = left.subtract(drawn);
            String type = payment.getType() == null ? null : payment.getType().getType();
            RefundPaymentItemDTO item = items.get(type);
            if (item == null) {
                item = new RefundPaymentItemDTO().withId(payment.getId()).withPaymentType(payment.getType())
                        .withName(payment.getType() == null ? null : payment.getType().getTranslatedType())
                        .withAmount(drawn).withRefunded(false);
            } else {
                item.withAmount(item.getAmount().add(drawn));
            }
            items.put(type, item);
        }
        RefundPaymentDTO result = new RefundPaymentDTO();
        for (RefundPaymentItemDTO item : items.values()) {
            result.addRefundPaymentItem(item);
        }
        return result;
    }
}
