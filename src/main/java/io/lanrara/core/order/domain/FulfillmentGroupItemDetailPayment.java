/*
 * Data contract for one payment's share in a fulfillment group item detail: the order payment it
 * came from, its payment type and its amount. The type is read-only here, since only the amount,
 * id and links have setters.
 */
package io.lanrara.core.order.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.OrderPayment;

/**
 * The share of one payment in a fulfillment group item detail.
 */
public interface FulfillmentGroupItemDetailPayment extends Serializable {

    PaymentType getPaymentType();

    Money getAmount();

    void setAmount(Money amount);

    Long getId();

    FulfillmentGroupItemDetail getFulfillmentGroupItemDetail();

    OrderPayment getOrderPayment();

    void setId(Long id);

    void setFulfillmentGroupItemDetail(FulfillmentGroupItemDetail fulfillmentGroupItemDetail);

    void setOrderPayment(OrderPayment orderPayment);

}
