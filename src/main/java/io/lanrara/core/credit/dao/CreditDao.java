package io.lanrara.core.credit.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditLock;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Data access for credits, their transactions and their locks.
 */
public interface CreditDao {

    Credit create();

    Credit save(Credit credit);

    /**
     * Flushes pending changes before reloading, so the returned credit's balance formulas include
     * them.
     */
    Credit refresh(Credit credit);

    Credit findCreditById(Long id);

    /**
     * At most one credit is returned even if several share the account number.
     */
    Credit findCreditByAccountNumber(String accountNumber);

    Credit findCreditByExternalId(String externalId);

    /**
     * A null customer or currency matches credits with none set, not any credit; when several
     * match, the one with the lowest id wins.
     */
    Credit findCredit(Customer customer, CreditType creditType, BroadleafCurrency currency);

    /**
     * The customer's credits, of the given type when one is given.
     */
    List<Credit> getCustomerCredits(Customer customer, CreditType creditType);

    CreditTransaction createTransaction();

    CreditTransactionXref createTransactionXref();

    /**
     * Stores a new transaction. A saved transaction cannot be modified, and a subtraction may not
     * take the balance below the credit's minimum limit (0 when none is set).
     */
    CreditTransaction save(CreditTransaction transaction) throws CreditOperationException;

    CreditTransaction findCreditTransactionById(Long id);

    /**
     * Withdraws the transaction: it stays stored but no longer counts in the balance.
     */
    void remove(CreditTransaction transaction);

    /**
     * The active transactions of the credit available in the window (either end open when null),
     * newest first, for the page the paging asks.
     */
    List<CreditTransaction> getCreditTransactions(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

    /**
     * Counts the same transactions getCreditTransactions returns, without paging.
     */
    Long getCreditTransactionCount(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil);

    /**
     * Tries to lock the account for a new node key; the returned lock tells whether it was
     * acquired.
     */
    CreditLock lockCredit(String accountNumber);

    /**
     * Releases the lock the node key holds on the account.
     */
    void unlockCredit(String accountNumber, String nodeKey) throws CreditOperationException;
}
