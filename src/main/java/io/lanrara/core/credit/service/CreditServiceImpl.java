/*
 * Wraps the credit DAO as a service: most lookups delegate straight to creditDao, and the methods
 * that write run in "rcmTransactionManager" transactions. issueCredit returns an existing matching
 * credit or builds a new one, with an account number from getUniqueAccountNumber. lockCredit
 * retries the DAO lock a bounded number of times and returns a node key; the caller passes that
 * key back to unlockCredit. reverseAuthorize appends a reason to a transaction's description and
 * then removes it.
 */
package io.lanrara.core.credit.service;

import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.dao.CreditDao;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditLock;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.BroadleafRequestCustomerResolverImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCreditService")
public class CreditServiceImpl implements CreditService {

    private static final Logger log = LoggerFactory.getLogger(CreditServiceImpl.class);

    @Resource(name = "rcmCreditDao")
    protected CreditDao creditDao;

    /**
     * Used only to supply the default currency when a caller gives none.
     */
    @Resource(name = "blCurrencyService")
    protected BroadleafCurrencyService currencyService;

    /**
     * 락 재시도 최대 카운트
     */
    private static final int MAX_RETRIES_LOCK = 10;
    /**
     * 재시도 실패시 재시도 대기 시간
     */
    private static final long TIME_TO_SLEEP_RETRY = 500L;

    @Override
    public List<Credit> getCustomerCredits(Customer customer) {
        return creditDao.getCustomerCredits(customer, null);
    }

    @Override
    public List<Credit> getCustomerCredits(Customer customer, CreditType creditType) {
        return creditDao.getCustomerCredits(customer, creditType);
    }

    @Override
    public Credit findCreditById(Long id) {
        return creditDao.findCreditById(id);
    }

    @Override
    public Credit findCreditByAccountNumber(String accountNumber) {
        return creditDao.findCreditByAccountNumber(accountNumber);
    }

    @Override
    public Credit findCredit(Customer customer, CreditType creditType) {
        // The default currency is used here. getCreditForCustomer instead takes the currency from
        // the current request.
        final BroadleafCurrency currency = currencyService.findDefaultBroadleafCurrency();
        return findCredit(customer, creditType, currency);
    }

    @Override
    public Credit findCredit(Customer customer, CreditType creditType, BroadleafCurrency currency) {
        return creditDao.findCredit(customer, creditType, currency);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Credit save(Credit credit) {
        return creditDao.save(credit);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CreditTransaction save(CreditTransaction transaction) throws CreditOperationException {
        return creditDao.save(transaction);
    }

    @Override
    public CreditTransaction findCreditTransctionById(Long id) {
        return creditDao.findCreditTransactionById(id);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Credit refresh(Credit credit) {
        return creditDao.refresh(credit);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Credit issueCredit(CreditType creditType, BroadleafCurrency currency, Customer customer) throws CreditOperationException {
        return issueCredit(creditType, currency, customer, null);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Credit issueCredit(CreditType creditType, BroadleafCurrency currency, Customer customer, String externalId) throws CreditOperationException {
        // A null currency is replaced before the lookup, so the existence check and any new credit
        // use the same currency.
        if (currency == null) {
            currency = currencyService.findDefaultBroadleafCurrency();
        }

        // If a credit already exists for this type, currency and customer, it is returned
        // unchanged and externalId is ignored. Repeated calls therefore do not create duplicates.
        Credit credit = checkExistCredit(creditType, currency, customer);
        if (credit == null) {
            credit = creditDao.create();
            // The account number is checked against existing credits only when it is generated,
            // not when the credit is saved.
            credit.setAccountNumber(getUniqueAccountNumber());
            credit.setCreditType(creditType.getType());
            credit.setCurrency(currency);
            credit.setExternalId(externalId);
            
            // A customer is attached only for customer-assigned types. For other types the credit
            // has no customer even if one was passed in.
            if (creditType.isAssignCustomer()) {
                credit.setCustomer(customer);
            }
            // This calls this.save directly, so the write happens inside the transaction already
            // opened for issueCredit.
            credit = save(credit);
        }

        return credit;
    }

    /**
     * 조건에 맞는 크레딧이 이미 존재하는지 여부를 확인한다.
     */
    private Credit checkExistCredit(CreditType creditType, BroadleafCurrency currency, Customer customer) throws CreditOperationException {
        // Customer-assigned types need a customer. The check fails with CUSTOMER_REQUIRED before
        // any lookup is made, so an ownerless credit of such a type is never searched for or
        // created.
        if (creditType.isAssignCustomer() && customer == null) {
            throw new CreditOperationException(CreditOperationErrorType.CUSTOMER_REQUIRED);
        }
        return findCredit(customer, creditType, currency);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public String getUniqueAccountNumber() {
        // TODO 생성시 데이터베이스 체크 없이 생성할것이 아니라면 고민해볼 필요가 있다.
        String accountNumber = "";
        // The loop has no attempt limit. It draws 16-character candidates until
        // findCreditByAccountNumber returns null for one.
        boolean isGenerated = false;
        while (!isGenerated) {
            try {
                // TODO 문자열 길이를 조절할 수 있게 처리해야 할듯
                accountNumber = RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 16, true);

                Credit credit = findCreditByAccountNumber(accountNumber);
                if (credit != null) {
                    // A collision draws a new candidate. isGenerated stays false, so the loop runs
                    // again.
                    continue;
                } else {
                    isGenerated = true;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return accountNumber;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public String lockCredit(String accountNumber) throws CreditOperationException {
        // An unknown account fails with CREDIT_NOT_FOUND at once, without using up any lock
        // retries.
        Credit credit = findCreditByAccountNumber(accountNumber);
        if (credit == null) {
            throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
        }

        boolean lockAcquired = false;
        int count = 0;
        CreditLock creditLock  = null;
        // Each pass asks the DAO for the lock. An exception counts the same as a lock that came
        // back unlocked. With MAX_RETRIES_LOCK at 10, the tenth failed attempt raises count to 10
        // and throws after nine sleeps, which is about 4.5 seconds of waiting in total.
        while (!lockAcquired) {
            try {
                creditLock = creditDao.lockCredit(accountNumber);
                lockAcquired = creditLock.isLocked();
            } catch (Exception e) {
                ; // exception 이 발생되면 retry
            }

            if (!lockAcquired) {
                count++;
                if (count >= MAX_RETRIES_LOCK) {
                    throw new CreditOperationException(CreditOperationErrorType.EXCEED_MAX_RETRIES_LOCK);
                } else {
                    // 만약 lock을 건 결과값이 false이면 잠시 대기
                    try {
                        // If the thread is interrupted while waiting, the wait ends and
                        // FAILED_LOCK_CREDIT is thrown instead of EXCEED_MAX_RETRIES_LOCK.
                        Thread.sleep(TIME_TO_SLEEP_RETRY);
                    } catch (InterruptedException e) {
                        throw new CreditOperationException(CreditOperationErrorType.FAILED_LOCK_CREDIT);
                    }
                }
            }
        }
        // creditLock is non-null here, because the loop exits only after a successful lockCredit
        // call. The caller must keep this key and pass it to unlockCredit.
        return creditLock.getNodeKey();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void unlockCredit(String accountNumber, String nodeKey) {
        try {
            // An unlock failure is logged as a warning and not rethrown, so callers can release
            // the lock in cleanup code without handling CreditOperationException.
            creditDao.unlockCredit(accountNumber, nodeKey);
        } catch (CreditOperationException e) {
            log.warn(e.getMessage());
        }
    }

    @Override
    public List<CreditTransaction> getCreditTransactions(Credit credit, Paging paging) {
        // Null bounds request transactions with no date limits.
        return getCreditTransactions(credit, null, null, paging);
    }

    @Override
    public List<CreditTransaction> getCreditTransactions(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
        return creditDao.getCreditTransactions(credit, availableAt, availableUntil, paging);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public boolean reverseAuthorize(Long transactionId, String description) {
        try {
            // Every failure, including a missing transaction, ends in the catch and returns false,
            // so this method never throws.
            CreditTransaction transaction = findCreditTransctionById(transactionId);

            // The old description (null becomes an empty string) and the new reason are joined by
            // a dashed separator. For example, "A" and "B" are joined into "A", then a blank line,
            // the dashes, a blank line, and "B".
            description = StringUtil.mergeWithSplitCode("\n\n---------\n\n",
                    new String[]{StringUtils.defaultString(transaction.getDescription()), description});

            transaction.setDescription(description);

            // The description is updated before remove, so the merged text is on the entity when
            // the DAO removes it.
            creditDao.remove(transaction);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public Integer getCreditTransactionCount(Credit credit) {
        return getCreditTransactionCount(credit, null, null);
    }

    @Override
    public Integer getCreditTransactionCount(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil) {
        // A null count from the DAO becomes 0. A non-null Long is narrowed with intValue.
        Long count = creditDao.getCreditTransactionCount(credit, availableAt, availableUntil);
        if (count != null) {
            return count.intValue();
        }
        return 0;
    }

    @Override
    public Credit getCreditForCustomer(String type) throws CreditOperationException {
        // The customer comes from the current request, not from a parameter. A missing or
        // anonymous customer fails with CUSTOMER_REQUIRED.
        Customer customer = (Customer) BroadleafRequestCustomerResolverImpl.getRequestCustomerResolver()
                .getCustomer();
        if (customer == null || customer.isAnonymous()) {
            throw new CreditOperationException(CreditOperationErrorType.CUSTOMER_REQUIRED);
        }

        // The type string must resolve to a known CreditType that is assigned to a customer.
        // Otherwise the call fails with WRONG_CREDIT_TYPE.
        CreditType creditType = (CreditType) CreditType.getInstance(CreditType.class, type);
        if (creditType == null || !creditType.isAssignCustomer()) {
            throw new CreditOperationException(CreditOperationErrorType.WRONG_CREDIT_TYPE);
        }

        // The currency comes from the request context. A credit held in another currency is not
        // found here and ends in CREDIT_NOT_FOUND.
        BroadleafCurrency currency = BroadleafRequestContext.getBroadleafRequestContext().getBroadleafCurrency();
        Credit credit = findCredit(customer, creditType, currency);
        if (credit == null) {
            throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
        }
        return credit;
    }

    @Override
    public CreditTransaction createTransaction() {
        return creditDao.createTransaction();
    }

    @Override
    public CreditTransactionXref createCreditTransactionXref() {
        return creditDao.createTransactionXref();
    }

    @Override
    public Credit findCreditByExternalId(String externalId) {
        return creditDao.findCreditByExternalId(externalId);
    }
}
