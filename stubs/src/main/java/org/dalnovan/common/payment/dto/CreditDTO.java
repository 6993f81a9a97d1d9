// Stand-in for the framework's payment DTOs: written from how this code calls it.
package org.dalnovan.common.payment.dto;

import java.io.Serializable;

/**
 * A credit (account) a payment request spends or refunds, within its parent request.
 */
public class CreditDTO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected T parent;
    protected String accountNumber;
    protected String creditType;
    protected String amount;

    public CreditDTO() {
    }

    public CreditDTO(T parent) {
        this.parent = parent;
    }

    public CreditDTO<T> accountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        return this;
    }

    public CreditDTO<T> creditType(String creditType) {
        this.creditType = creditType;
        return this;
    }

    public CreditDTO<T> amount(String amount) {
        this.amount = amount;
        return this;
    }

    public T done() {
        return parent;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCreditType() {
        return creditType;
    }

    public String getAmount() {
        return amount;
    }
}
