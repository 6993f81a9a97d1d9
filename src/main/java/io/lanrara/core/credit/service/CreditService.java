/*
 * Declares the operations on credit accounts. These cover looking them up by id, account number,
 * external id, or customer with type and optional currency, and issuing, saving and refreshing
 * them. Transactions are read in pages or within an availability window, with matching counts, and
 * are created, saved and reversed. Accounts are locked and unlocked by account number.
 */
package io.lanrara.core.credit.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 크레딧 서비스
 * <p>
 * Issues, finds, locks and unlocks credit accounts and reads and stores their transactions.
 */
public interface CreditService {

    List<Credit> getCustomerCredits(Customer customer);

    /**
     * Narrows the customer's credits to one credit type; the overload above takes no type.
     */
    List<Credit> getCustomerCredits(Customer customer, CreditType creditType);

    Credit findCreditById(Long id);

    Credit findCreditByAccountNumber(String accountNumber);

    Credit findCredit(Customer customer, CreditType creditType);

    /**
     * Adds the currency to the lookup of the overload above, for a customer who may hold one
     * credit of a type per currency.
     */
    Credit findCredit(Customer customer, CreditType creditType, BroadleafCurrency currency);

    Credit save(Credit credit);

    /**
     * Saving a transaction may fail with CreditOperationException, unlike saving a credit.
     */
    CreditTransaction save(CreditTransaction transaction) throws CreditOperationException;

    CreditTransaction findCreditTransctionById(Long id);

    Credit refresh(Credit credit);

    Credit issueCredit(CreditType creditType, BroadleafCurrency currency, Customer customer) throws CreditOperationException;

    /**
     * Same as the overload above, but also records an external id, which findCreditByExternalId
     * can later look up.
     */
    Credit issueCredit(CreditType creditType, BroadleafCurrency currency, Customer customer, String externalId) throws CreditOperationException;

    String getUniqueAccountNumber();

    /**
     * Declares CreditOperationException; unlockCredit takes the account number together with a
     * node key and declares none.
     */
    String lockCredit(String accountNumber) throws CreditOperationException;

    void unlockCredit(String accountNumber, String nodeKey);

    List<CreditTransaction> getCreditTransactions(Credit credit, Paging paging);

    /**
     * The window and paging here match the counting overload below, so a page and its total can be
     * read for the same range.
     */
    List<CreditTransaction> getCreditTransactions(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

    boolean reverseAuthorize(Long transactionId, String description);

    Integer getCreditTransactionCount(Credit credit);

    Integer getCreditTransactionCount(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil);

    Credit getCreditForCustomer(String type) throws CreditOperationException;

    /**
     * Factory methods give new, empty instances to fill in before passing them to save.
     */
    CreditTransaction createTransaction();

    CreditTransactionXref createCreditTransactionXref();

    Credit findCreditByExternalId(String externalId);
}
