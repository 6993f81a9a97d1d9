/*
 * One line of a refund: the payment type and name, the amount given back and whether it was
 * refunded already, all set through chained with methods on an instance made by the default
 * constructor.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

/**
 * The amount of one payment type that a claim gives back, and whether it was given back already.
 */
public class RefundPaymentItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected PaymentType paymentType;
    protected String name;
    /**
     * Starts at zero, so a line whose amount was never set reads as nothing to give back rather
     * than null.
     */
    protected Money amount = Money.ZERO;
    /**
     * False until withRefunded(true) is called.
     */
    protected boolean refunded;

    public RefundPaymentItemDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public RefundPaymentItemDTO withPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public RefundPaymentItemDTO withName(String name) {
        this.name = name;
        return this;
    }

    public RefundPaymentItemDTO withAmount(Money amount) {
        this.amount = amount;
        return this;
    }

    public RefundPaymentItemDTO withRefunded(boolean refunded) {
        this.refunded = refunded;
        return this;
    }

    public Long getId() {
        return id;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public String getName() {
        return name;
    }

    public Money getAmount() {
        return amount;
    }

    public boolean isRefunded() {
        return refunded;
    }
}
