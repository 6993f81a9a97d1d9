/*
 * Turns a credit and, when asked, a list of its transactions into a serializable read model for
 * callers. The constructor copies the account fields from the credit, and the with* methods then
 * set the paging, transactions, balance time or balance on the same object and return it, so they
 * can be chained in any order. A failed inquiry is marked only by a non-null error, which hasError
 * reports.
 */
package io.lanrara.core.credit.domain.dto;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A credit account as callers read it: its type, account number, currency and balance, optionally
 * a page of its transactions, and the time the balance was read. A failed inquiry carries only the
 * error.
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CreditDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String creditType;

    private String accountNumber;

    private String currencyCode;

    private Money amount;

    private Money minimumLimitAmount;

    private Long customerId;

    @Builder.Default
    private List<CreditTransactionDTO> creditTransactions = new ArrayList<>();

    private Paging paging;

    /**
     * Serialized to JSON as date and time to the second, with a space between them and no
     * fraction.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime readBalanceDate;

    private CreditOperationError error;

    /**
     * Copies the credit; its balance is taken only when includeAmount is set.
     */
    public CreditDTO(Credit credit, boolean includeAmount) {
        // The credit must not be null, since its id is read first and nothing guards it.
        this.id = credit.getId();
        // A credit without a type, currency or customer gives a null field here instead of
        // failing.
        this.creditType = credit.getCreditType() == null ? null : credit.getCreditType().getType();
        this.accountNumber = credit.getAccountNumber();
        this.currencyCode = credit.getCurrency() == null ? null : credit.getCurrency().getCurrencyCode();
        this.customerId = credit.getCustomer() == null ? null : credit.getCustomer().getId();
        this.minimumLimitAmount = credit.getMinimumLimitAmount();
        // Each DTO gets a list of its own, so withCreditTransactions never writes into a list
        // another object holds.
        this.creditTransactions = new ArrayList<>();
        // With includeAmount false the balance stays null until withAmount sets it.
        if (includeAmount) {
            this.amount = credit.getAmount();
        }
    }

    public CreditDTO withPaging(Paging paging) {
        this.paging = paging;
        return this;
    }

    /**
     * Replaces any earlier list rather than appending to it. A null list gives an empty one
     * through emptyIfNull, and the transactions are copied in the order given.
     */
    public CreditDTO withCreditTransactions(List<CreditTransaction> transactions) {
        this.creditTransactions = new ArrayList<>();
        for (CreditTransaction transaction : CollectionUtils.emptyIfNull(transactions)) {
            this.creditTransactions.add(new CreditTransactionDTO(transaction));
        }
        return this;
    }

    public CreditDTO withReadBalanceDate(LocalDateTime readBalanceDate) {
        this.readBalanceDate = readBalanceDate;
        return this;
    }

    /**
     * Overwrites any balance the constructor took from the credit.
     */
    public CreditDTO withAmount(Money amount) {
        this.amount = amount;
        return this;
    }

    /**
     * Only the error field decides the result; the balance and the other fields are not checked.
     */
    public boolean hasError() {
        return error != null;
    }

    /**
     * One transaction of the credit as callers read it.
     */
    @Getter
    @Setter
    @ToString
    @NoArgsConstructor
    public static class CreditTransactionDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        private Long id;

        private String creditProcessType;

        private String cause;

        private BigDecimal amount;

        private String description;

        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        private LocalDateTime availableAt;

        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        private LocalDateTime availableUntil;

        /**
         * Copies the readable fields one to one. The credit, the xrefs and the confirmed, active
         * and archived flags are not carried over.
         */
        public CreditTransactionDTO(CreditTransaction transaction) {
            this.id = transaction.getId();
            this.creditProcessType = transaction.getCreditProcessType();
            this.cause = transaction.getCause();
            this.amount = transaction.getAmount();
            this.description = transaction.getDescription();
            this.availableAt = transaction.getAvailableAt();
            this.availableUntil = transaction.getAvailableUntil();
        }
    }
}
