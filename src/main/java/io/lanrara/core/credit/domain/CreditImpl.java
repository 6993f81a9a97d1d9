/*
 * Maps a credit account to T_CREDIT and derives its balance from T_CREDIT_TRANSACTION rather than
 * storing one. Two formula columns sum the amounts of transactions that are inside their
 * availability window, active and not archived, one for process type ADD and one for SUBTRACT.
 * getAmount subtracts the second sum from the first and wraps the result in Money. The minimum
 * limit is kept as a bare number and gets its currency from the account when read. The credit type
 * is kept as a string and turned back into a CreditType on read. The account number is also the
 * external ID and the name shown for the account in the admin screens.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Unique;
import io.lanrara.common.presentation.client.ModifiableType;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.credit.domain.type.CreditType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.domain.BroadleafCurrencyImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.LookupType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Formula;

/**
 * 적립 계정 구현체
 */
@Getter
@Setter
@EqualsAndHashCode
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CREDIT")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmCreditElements")
@AdminPresentationClass(friendlyName = "CreditImpl")
public class CreditImpl implements Credit, AdminMainEntity {

    /** 적립 계정 ID */
    @Id
    @Column(name = "CREDIT_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator("Credit")
    protected Long id;

    /** 적립 계정 유형 */
    @Column(name = "CREDIT_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "CreditImpl_CreditType", gridOrder = 100, prominent = true
            , modifiableType = ModifiableType.ADD_ONLY
            , requiredOverride = RequiredOverride.REQUIRED
            , broadleafEnumeration = "io.lanrara.core.credit.domain.type.CreditType"
            , fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
	protected String creditType;

    /** 적립 계정 번호 */
    @Column(name = "ACCOUNT_NUMBER")
    @Unique
    @AdminPresentation(friendlyName = "CreditImpl_AccountNumber", gridOrder = 200, prominent = true
            , order=200, tooltip = "CreditImpl_AccountNumber_Tooltip"
            , modifiableType = ModifiableType.ADD_ONLY)
    protected String accountNumber;

    /** 통용 화폐 단위 */
    @ManyToOne(targetEntity = BroadleafCurrencyImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "CURRENCY_CODE")
    @IndexField
    @AdminPresentation(friendlyName = "CreditImpl_Currency", order = 300, prominent = true, gridOrder = 300
            , requiredOverride = RequiredOverride.REQUIRED
            , modifiableType = ModifiableType.ADD_ONLY)
    @AdminPresentationToOneLookup(lookupType = LookupType.DROPDOWN, lookupDisplayProperty = "friendlyName")
    protected BroadleafCurrency currency;

    /** 충전된 총액 */
    @Formula("(select sum(h.amount) from T_CREDIT_TRANSACTION h " +
            "where (h.credit_id = credit_id) and " +
            "(h.AVAILABLE_AT is null or h.AVAILABLE_AT <= now()) and " +
            "(h.AVAILABLE_UNTIL is null or h.AVAILABLE_UNTIL > now()) and " +
            "(h.is_active is null or h.is_active = true) and " +
            "(h.is_archived is null or h.is_archived = false) and " +
            "(h.process_type = 'ADD'))")
    @AdminPresentation(friendlyName = "CreditImpl_AvailableAdded", readOnly = true
            , modifiableType = ModifiableType.MODIFY_ONLY
            , defaultValue = "0")
    protected BigDecimal availableAdded;

    /** 사용된 총액 */
    @Formula("(select sum(h.amount) from T_CREDIT_TRANSACTION h " +
            "where (h.credit_id = credit_id) and " +
            "(h.AVAILABLE_AT is null or h.AVAILABLE_AT <= now()) and " +
            "(h.AVAILABLE_UNTIL is null or h.AVAILABLE_UNTIL > now()) and " +
            "(h.is_active is null or h.is_active = true) and " +
            "(h.is_archived is null or h.is_archived = false) and " +
            "(h.process_type = 'SUBTRACT'))")
    @AdminPresentation(friendlyName = "CreditImpl_AvailableSubtracted", readOnly = true
            , modifiableType = ModifiableType.MODIFY_ONLY
            , defaultValue = "0")
    protected BigDecimal availableSubtracted;

    /** 조정 금액 */
    @Transient
    @AdminPresentation(friendlyName = "CreditImpl_AdjustAmount", modifiableType = ModifiableType.MODIFY_ONLY
            , order = 500, tooltip = "CreditImpl_AdjustAmount_Tooltip"
            , fieldType = SupportedFieldType.MONEY)
    protected BigDecimal adjustAmount;

    /** 최소 한도 금액 */
    @Column(name = "MINIMUM_LIMIT_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal minimumLimitAmount;

    /** 소유자 */
    @ManyToOne(targetEntity = CustomerImpl.class, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "CreditImpl_Customer", order = 600, prominent = true, gridOrder = 600
            , modifiableType = ModifiableType.ADD_ONLY)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
    protected Customer customer;

    /** 적립 거래 내역 */
    @EqualsAndHashCode.Exclude
    @OneToMany(mappedBy = "credit", targetEntity = CreditTransactionImpl.class, cascade = {CascadeType.ALL}
            , orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName="CreditImpl_CreditHistories", order=700
            , sortProperty="id", sortAscending = false)
    protected List<CreditTransaction> creditTransactions = new ArrayList<>();

    /**
     * 적립 총액
     * @return 잔액
     */
    @Override
    public Money getAmount () {
        // Both inputs come from the formula subqueries, which Hibernate runs when the row is
        // selected, so the balance is as of loading and does not include transactions added since
        // in the same session. When no rows match, SQL sum returns null, so either input can be
        // null here. Example: adds of 100 and 50 and one subtract of 30 give 150 - 30 = 120.
        final BigDecimal amount = getCalculatedAmount(availableAdded, availableSubtracted);
        // An account without a currency still gets a balance, built with the single-argument Money
        // constructor instead of the account's currency.
        if (currency != null) {
            return new Money(amount, currency);
        } else {
            return new Money(amount);
        }
    }

    /**
     * 최소 한도
     * @return 최소 한도 금액
     */
    @Override
    public Money getMinimumLimitAmount() {
        // The stored number is paired with the account's currency when read, not with any currency
        // it was set with.
        return MoneyUtil.getMoney(this.minimumLimitAmount, getCurrency());
    }

    /**
     * Only the numeric amount of the given Money is stored, so its currency is dropped and
     * getMinimumLimitAmount later applies the account's currency instead.
     */
    @Override
    public void setMinimumLimitAmount(Money minimumLimitAmount) {
        // A null limit clears the column rather than storing zero.
        if (minimumLimitAmount == null) {
            this.minimumLimitAmount = null;
        } else {
            this.minimumLimitAmount = minimumLimitAmount.getAmount();
        }
    }

    @Override
    public CreditType getCreditType() {
        // The column holds the type key, which is resolved through the enumeration's registered
        // instances; a null column gives a null type rather than a default.
        return creditType == null ? null: (CreditType) CreditType.getInstance(CreditType.class, creditType);
    }

    /**
     * 적립 잔액 계산
     * @param added               충전 금액
     * @param subtracted          사용 금액
     * @return                    적립 잔액
     */
    public BigDecimal getCalculatedAmount (final BigDecimal added, final BigDecimal subtracted) {
        // The balance is added minus subtracted; getAmount passes it the two formula sums.
        return MoneyUtil.subtract(added, subtracted);
    }

    /**
     * 외부 ID
     * @return                    적립 계정 번호
     */
    @Override
    public String getExternalId() {
        // The account number is used as the external ID because it is the field marked unique,
        // while the numeric ID is generated.
        return getAccountNumber();
    }

    /**
     * Entity 명
     * @return                    적립 계정 번호
     */
    @Override
    public String getMainEntityName() {
        // Admin screens label the account by the same account number used as its external ID.
        return getAccountNumber();
    }
}
