// Stand-in for the framework's payment DTOs: written from how this code calls it.
package org.dalnovan.common.payment.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a gateway is asked to do: the order, its currency, the total and the credits involved.
 */
public class PaymentRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String orderId;
    protected String orderCurrencyCode;
    protected String transactionTotal;
    protected List<CreditDTO<PaymentRequestDTO>> credits = new ArrayList<>();

    public PaymentRequestDTO orderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PaymentRequestDTO orderCurrencyCode(String orderCurrencyCode) {
        this.orderCurrencyCode = orderCurrencyCode;
        return this;
    }

    public PaymentRequestDTO transactionTotal(String transactionTotal) {
        this.transactionTotal = transactionTotal;
        return this;
    }

    /** Starts a credit of this request; its done() returns here. */
    public CreditDTO<PaymentRequestDTO> credit() {
        CreditDTO<PaymentRequestDTO> credit = new CreditDTO<>(this);
        credits.add(credit);
        return credit;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCurrencyCode() {
        return orderCurrencyCode;
    }

    public String getTransactionTotal() {
        return transactionTotal;
    }

    public List<CreditDTO<PaymentRequestDTO>> getAllCredits() {
        return credits;
    }
}
