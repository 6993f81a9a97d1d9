/*
 * Stores credits, their transactions and account locks through the platform entity manager,
 * building JPQL on the implementation class names. The balance that a subtraction is checked
 * against is summed from the credit's transactions that are active, not archived and available at
 * the current time. A transaction can be saved only once, since one with an id is refused.
 * Removing a transaction only flags it inactive and archived, and then reloads its credit. A lock
 * is a row keyed by account number and a random node key: lockCredit adds it in a transaction of
 * its own while holding the credit's row, and unlockCredit deletes the row that matches both keys.
 */
package io.lanrara.core.credit.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditImpl;
import io.lanrara.core.credit.domain.CreditLock;
import io.lanrara.core.credit.domain.CreditLockImpl;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionImpl;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.persistence.LockModeType;
import javax.persistence.TypedQuery;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository("rcmCreditDao")
public class CreditDaoImpl implements CreditDao {

    /**
     * The fully qualified implementation class names act as entity names in every FROM clause
     * below, so the queries follow these classes and not the interfaces.
     */
    private static final String CREDIT = CreditImpl.class.getName();

    private static final String TRANSACTION = CreditTransactionImpl.class.getName();

    private static final String LOCK = CreditLockImpl.class.getName();

    /**
     * Transactions that count: not withdrawn.
     */
    private static final String ACTIVE_TRANSACTION = "(t.active IS NULL OR t.active = true) AND (t.archived IS NULL OR t.archived = false)";

    /**
     * Every read and write in this class goes through this manager; only lockCredit opens a
     * transaction of its own, through the named transaction manager.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Credit create() {
        return em.create(Credit.class);
    }

    @Override
    public Credit save(Credit credit) {
        return em.save(credit, true);
    }

    /**
     * Reloads the credit so its balance formulas are read again.
     */
    @Override
    public Credit refresh(Credit credit) {
        // A detached credit is swapped for the managed copy loaded by id, because refresh works
        // only on managed entities; the caller should use the returned instance.
        Credit managed = em.contains(credit) ? credit : em.find(CreditImpl.class, credit.getId());
        // Writes pending changes before the reload; otherwise refresh would overwrite them with
        // the older database state.
        em.flush();
        em.refresh(managed);
        return managed;
    }

    @Override
    public Credit findCreditById(Long id) {
        // A null id answers null without reaching the entity manager.
        if (id == null) {
            return null;
        }
        return em.find(CreditImpl.class, id);
    }

    @Override
    public Credit findCreditByAccountNumber(String accountNumber) {
        if (accountNumber == null) {
            return null;
        }
        TypedQuery<Credit> query = em.createQuery("SELECT c FROM " + CREDIT + " c WHERE c.accountNumber = :accountNumber", Credit.class);
        query.setParameter("accountNumber", accountNumber);
        // Reading a list capped at one row avoids the exception a single-result read throws on
        // zero or several rows; with no ORDER BY, which duplicate comes back is not fixed.
        query.setMaxResults(1);
        List<Credit> credits = query.getResultList();
        return credits.isEmpty() ? null : credits.get(0);
    }

    /**
     * The account number serves as the external id of a credit.
     */
    @Override
    public Credit findCreditByExternalId(String externalId) {
        return findCreditByAccountNumber(externalId);
    }

    @Override
    public Credit findCredit(Customer customer, CreditType creditType, BroadleafCurrency currency) {
        StringBuilder jpql = new StringBuilder("SELECT c FROM ").append(CREDIT).append(" c WHERE c.creditType = :creditType");
        // A null customer or currency matches only credits where that column is null, not every
        // credit, so ownerless credits such as shared gift cards are found by passing null.
        jpql.append(customer == null ? " AND c.customer IS NULL" : " AND c.customer.id = :customerId");
        jpql.append(currency == null ? " AND c.currency IS NULL" : " AND c.currency.currencyCode = :currencyCode");
        jpql.append(" ORDER BY c.id ASC");
        TypedQuery<Credit> query = em.createQuery(jpql.toString(), Credit.class);
        // A null type binds null, and an equality test against null matches no row, so the lookup
        // then returns null.
        query.setParameter("creditType", creditType == null ? null : creditType.getType());
        if (customer != null) {
            query.setParameter("customerId", customer.getId());
        }
        if (currency != null) {
            query.setParameter("currencyCode", currency.getCurrencyCode());
        }
        // With the ascending id order, the cap of one picks the oldest matching credit when
        // several exist.
        query.setMaxResults(1);
        List<Credit> credits = query.getResultList();
        return credits.isEmpty() ? null : credits.get(0);
    }

    @Override
    public List<Credit> getCustomerCredits(Customer customer, CreditType creditType) {
        // The customer is dereferenced for its id, so it must not be null; a null type drops the
        // type filter and returns every credit of the customer.
        TypedQuery<Credit> query = em.createQuery("SELECT c FROM " + CREDIT + " c WHERE c.customer.id = :customerId"
                + (creditType != null ? " AND c.creditType = :creditType" : "") + " ORDER BY c.id ASC", Credit.class);
        query.setParameter("customerId", customer.getId());
        if (creditType != null) {
            query.setParameter("creditType", creditType.getType());
        }
        return query.getResultList();
    }

    @Override
    public CreditTransaction createTransaction() {
        return em.create(CreditTransaction.class);
    }

    @Override
    public CreditTransactionXref createTransactionXref() {
        return em.create(CreditTransactionXref.class);
    }

    @Override
    public CreditTransaction save(CreditTransaction transaction) throws CreditOperationException {
        // An id means the transaction was already persisted, so this refusal keeps stored
        // transactions unchanged.
        if (transaction.getId() != null) {
            throw new CreditOperationException(CreditOperationErrorType.ATTEMPT_MODIFY_TRANSACTION);
        }
        Credit credit = transaction.getCredit();
        if (credit == null) {
            throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
        }
        // Only subtractions are checked. A null amount or minimum counts as zero. With a balance
        // of 100 and a minimum of 0, subtracting 100.01 leaves -0.01, which is below 0 and gives
        // LOW_BALANCE, while subtracting 100 leaves 0 and is saved.
        if (CreditProcessType.SUBTRACT.getType().equals(transaction.getCreditProcessType())) {
            BigDecimal amount = transaction.getAmount() == null ? BigDecimal.ZERO : transaction.getAmount();
            BigDecimal minimum = credit.getMinimumLimitAmount() == null || credit.getMinimumLimitAmount().getAmount() == null
                    ? BigDecimal.ZERO : credit.getMinimumLimitAmount().getAmount();
            if (getBalance(credit).subtract(amount).compareTo(minimum) < 0) {
                throw new CreditOperationException(CreditOperationErrorType.LOW_BALANCE);
            }
        }
        return em.save(transaction, true);
    }

    /**
     * Added less subtracted over the transactions that count and are available now, read from the
     * database so that earlier writes of the same transaction are included.
     */
    protected BigDecimal getBalance(Credit credit) {
        em.flush();
        // For example, deposits of 1000 and 300 less a purchase of 250 give 1050.
        return sumAvailable(credit, CreditProcessType.ADD).subtract(sumAvailable(credit, CreditProcessType.SUBTRACT));
    }

    private BigDecimal sumAvailable(Credit credit, CreditProcessType processType) {
        // Availability starts inclusively at availableAt and ends exclusively at availableUntil. A
        // deposit whose availableAt is tomorrow is left out of today's balance.
        TypedQuery<BigDecimal> query = em.createQuery(
                "SELECT SUM(t.amount) FROM " + TRANSACTION + " t"
                        + " WHERE t.credit.id = :creditId AND t.creditProcessType = :processType AND " + ACTIVE_TRANSACTION
                        + " AND (t.availableAt IS NULL OR t.availableAt <= :now)"
                        + " AND (t.availableUntil IS NULL OR t.availableUntil > :now)", BigDecimal.class);
        query.setParameter("creditId", credit.getId());
        query.setParameter("processType", processType.getType());
        // The current time comes from the application's clock, not the database's.
        query.setParameter("now", LocalDateTime.now());
        BigDecimal sum = query.getSingleResult();
        // SUM over no matching rows yields null, which is turned into zero.
        return sum == null ? BigDecimal.ZERO : sum;
    }

    @Override
    public CreditTransaction findCreditTransactionById(Long id) {
        if (id == null) {
            return null;
        }
        return em.find(CreditTransactionImpl.class, id);
    }

    @Override
    public void remove(CreditTransaction transaction) {
        // A detached transaction is merged, and the flags are set on the managed copy so that they
        // get written.
        CreditTransaction managed = em.contains(transaction) ? transaction : em.merge(transaction);
        managed.setActive(false);
        managed.setArchived(true);
        // The refresh flushes the new flags first and then reloads the credit with the transaction
        // now excluded.
        refresh(managed.getCredit());
    }

    @Override
    public List<CreditTransaction> getCreditTransactions(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
        // Newest first by id, so the first page holds the latest transactions.
        TypedQuery<CreditTransaction> query = em.createQuery(
                "SELECT t FROM " + TRANSACTION + " t WHERE " + getTransactionWindow(availableAt, availableUntil) + " ORDER BY t.id DESC",
                CreditTransaction.class);
        setTransactionWindow(query, credit, availableAt, availableUntil);
        // Paging applies only with a positive page size; otherwise every matching row is returned.
        // A negative first result is raised to 0.
        if (paging != null && paging.getPageSize() > 0) {
            query.setFirstResult(Math.max(paging.getFirstResult(), 0));
            query.setMaxResults(paging.getPageSize());
        }
        return query.getResultList();
    }

    @Override
    public Long getCreditTransactionCount(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil) {
        TypedQuery<Long> query = em.createQuery(
                "SELECT count(t) FROM " + TRANSACTION + " t WHERE " + getTransactionWindow(availableAt, availableUntil), Long.class);
        setTransactionWindow(query, credit, availableAt, availableUntil);
        return query.getSingleResult();
    }

    /**
     * Transactions of the credit whose availability overlaps the window; a null end leaves that
     * side open.
     */
    private String getTransactionWindow(LocalDateTime availableAt, LocalDateTime availableUntil) {
        // The two clauses test overlap. A transaction available from 10:00 until 12:00 is kept for
        // a window from 12:00 to 13:00, because both ends compare inclusively here, unlike the
        // exclusive end used for the balance.
        StringBuilder where = new StringBuilder("t.credit.id = :creditId AND ").append(ACTIVE_TRANSACTION);
        if (availableUntil != null) {
            where.append(" AND (t.availableAt IS NULL OR t.availableAt <= :availableUntil)");
        }
        if (availableAt != null) {
            where.append(" AND (t.availableUntil IS NULL OR t.availableUntil >= :availableAt)");
        }
        return where.toString();
    }

    private void setTransactionWindow(TypedQuery<?> query, Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil) {
        query.setParameter("creditId", credit.getId());
        // Each parameter is bound only when its clause was added, since JPA rejects a value for a
        // name that the query does not contain.
        if (availableUntil != null) {
            query.setParameter("availableUntil", availableUntil);
        }
        if (availableAt != null) {
            query.setParameter("availableAt", availableAt);
        }
    }

    /**
     * Counts and inserts in a transaction of its own, holding the credit's row, so two nodes
     * locking one account at once take turns and the second sees the first's lock.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", propagation = Propagation.REQUIRES_NEW)
    public CreditLock lockCredit(String accountNumber) {
        // The result is discarded; the query is run only to take a write lock on the credit row,
        // which makes concurrent calls for the same account wait until this transaction commits.
        em.createQuery("SELECT c FROM " + CREDIT + " c WHERE c.accountNumber = :accountNumber", Credit.class)
                .setParameter("accountNumber", accountNumber).setLockMode(LockModeType.PESSIMISTIC_WRITE).getResultList();
        TypedQuery<Long> query = em.createQuery(
                "SELECT count(l) FROM " + LOCK + " l WHERE l.creditLockPk.accountNumber = :accountNumber AND l.locked = true", Long.class);
        query.setParameter("accountNumber", accountNumber);
        // Counts the rows that still hold this account.
        Long held = query.getSingleResult();

        CreditLock lock = em.create(CreditLock.class);
        lock.setAccountNumber(accountNumber);
        // The random key is what identifies this holder; the caller needs it for unlockCredit.
        lock.setNodeKey(UUID.randomUUID().toString());
        // A refused lock is never persisted, so it leaves nothing to clean up.
        if (held != null && held > 0) {
            // Another node holds the account; the unsaved lock reports that it was not acquired.
            lock.setLocked(false);
            return lock;
        }
        lock.setLocked(true);
        // The flush writes the insert while the credit row is still held, so the next caller's
        // count includes it.
        em.persist(lock);
        em.flush();
        return lock;
    }

    @Override
    public void unlockCredit(String accountNumber, String nodeKey) throws CreditOperationException {
        // The lock row is found by both parts of its composite key, so a wrong node key finds
        // nothing and is refused like a released lock.
        CreditLockImpl.CreditLockPk pk = new CreditLockImpl.CreditLockPk();
        pk.setAccountNumber(accountNumber);
        pk.setNodeKey(nodeKey);
        CreditLockImpl lock = em.find(CreditLockImpl.class, pk);
        if (lock == null || !lock.isLocked()) {
            throw new CreditOperationException(CreditOperationErrorType.INVALID_LOCK_NODE_KEY);
        }
        // Runs in the caller's transaction; once the row is deleted, the next lockCredit count for
        // the account drops.
        em.remove(lock);
        em.flush();
    }
}
