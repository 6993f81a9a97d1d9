// Stand-in for the framework's payment DTOs: written from how this code calls it.
package org.dalnovan.common.payment.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;

/**
 * What a gateway answered: success, amount, transaction type and the account used.
 */
public class PaymentResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected PaymentType paymentType;
    protected PaymentGatewayType paymentGatewayType;
    protected PaymentTransactionType paymentTransactionType;
    protected boolean successful;
    protected Money amount;
    protected String creditType;
    protected String accountNumber;
    protected String transactionId;
    protected Map<String, String> responseMap = new HashMap<>();
    protected boolean completed;

    public PaymentResponseDTO(PaymentType paymentType, PaymentGatewayType paymentGatewayType) {
        this.paymentType = paymentType;
        this.paymentGatewayType = paymentGatewayType;
    }

    public PaymentResponseDTO successful(boolean successful) {
        this.successful = successful;
        return this;
    }

    public PaymentResponseDTO amount(Money amount) {
        this.amount = amount;
        return this;
    }

    public PaymentResponseDTO paymentTransactionType(PaymentTransactionType paymentTransactionType) {
        this.paymentTransactionType = paymentTransactionType;
        return this;
    }

    public PaymentResponseDTO credit(String creditType) {
        this.creditType = creditType;
        return this;
    }

    public PaymentResponseDTO accountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        return this;
    }

    public PaymentResponseDTO transactionId(Object transactionId) {
        this.transactionId = transactionId == null ? null : String.valueOf(transactionId);
        return this;
    }

    public PaymentResponseDTO responseMap(String key, String value) {
        responseMap.put(key, value);
        return this;
    }

    /** Marks the response as complete. */
    public PaymentResponseDTO done() {
        this.completed = true;
        return this;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public PaymentGatewayType getPaymentGatewayType() {
        return paymentGatewayType;
    }

    public PaymentTransactionType getPaymentTransactionType() {
        return paymentTransactionType;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Money getAmount() {
        return amount;
    }

    public String getCreditType() {
        return creditType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Map<String, String> getResponseMap() {
        return responseMap;
    }

    public boolean isCompleted() {
        return completed;
    }
}
