// Stand-in for the framework's payment domain: written from how this code calls it.
package org.dalnovan.core.payment.domain;

import io.lanrara.core.order.service.dto.ProratedOrderPaymentDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.Order;

/**
 * A payment of an order: its type, the amount left on it, the amount first paid and its
 * transactions.
 */
public interface OrderPayment extends Serializable {

    Long getId();

    void setId(Long id);

    Order getOrder();

    void setOrder(Order order);

    /**
     * The amount left on the payment.
     */
    Money getAmount();

    void setAmount(Money amount);

    /**
     * The amount first paid.
     */
    Money getOriginAmount();

    void setOriginAmount(Money originAmount);

    String getReferenceNumber();

    void setReferenceNumber(String referenceNumber);

    PaymentType getType();

    void setType(PaymentType type);

    PaymentGatewayType getGatewayType();

    void setGatewayType(PaymentGatewayType gatewayType);

    boolean isArchived();

    void setArchived(boolean archived);

    /**
     * Not archived.
     */
    boolean isActive();

    /**
     * Has an active, successful transaction.
     */
    boolean isConfirmed();

    /**
     * The date of the newest transaction.
     */
    LocalDateTime getLastDate();

    /**
     * The share of this payment in the order, as the prorated calculator gave it.
     */
    ProratedOrderPaymentDTO getProratedOrderPayment();

    void setProratedOrderPayment(ProratedOrderPaymentDTO proratedOrderPayment);

    List<PaymentTransaction> getTransactions();

    void setTransactions(List<PaymentTransaction> transactions);

    void addTransaction(PaymentTransaction transaction);

    /**
     * Copies type, gateway and reference number onto the given payment, with the given amount as
     * its amount and origin amount, and returns it.
     */
    OrderPayment clone(OrderPayment target, Money amount);
}
