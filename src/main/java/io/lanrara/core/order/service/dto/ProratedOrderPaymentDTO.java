/*
 * Holds how one payment of an order is spread over it: the payment's id, type and amount from the
 * constructor, its proportion from withProportion, and the prorated item amount and shipping cost
 * from plain setters.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

/**
 * The share of one order payment in the order: its proportion of the order total, and the parts
 * of the item amount and of the shipping cost it paid.
 */
public class ProratedOrderPaymentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long orderPaymentId;
    protected PaymentType paymentType;
    protected Money amount;
    /**
     * Boxed, so it stays null until withProportion is called; the prorated amounts below likewise
     * stay null until their setters run.
     */
    protected Double proportion;
    protected Money proratedItemAmount;
    protected Money proratedShippingCost;

    /**
     * Only the payment itself is fixed here; the proportion and the prorated parts are filled in
     * afterwards.
     */
    public ProratedOrderPaymentDTO(Long orderPaymentId, PaymentType paymentType, Money amount) {
        this.orderPaymentId = orderPaymentId;
        this.paymentType = paymentType;
        this.amount = amount;
    }

    public ProratedOrderPaymentDTO withProportion(Double proportion) {
        this.proportion = proportion;
        return this;
    }

    public Long getOrderPaymentId() {
        return orderPaymentId;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public Money getAmount() {
        return amount;
    }

    public Double getProportion() {
        return proportion;
    }

    public Money getProratedItemAmount() {
        return proratedItemAmount;
    }

    public void setProratedItemAmount(Money proratedItemAmount) {
        this.proratedItemAmount = proratedItemAmount;
    }

    public Money getProratedShippingCost() {
        return proratedShippingCost;
    }

    public void setProratedShippingCost(Money proratedShippingCost) {
        this.proratedShippingCost = proratedShippingCost;
    }
}
