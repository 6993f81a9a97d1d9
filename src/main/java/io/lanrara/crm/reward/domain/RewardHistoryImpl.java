/*
 * Maps one reward history record to table T_REWARD_HISTORY: which customer, which reward, the
 * credit amount and type, related offer and credit transaction ids, whether it succeeded and a log
 * message. Amount and credit type are stored in plain column types and converted at the accessors:
 * BigDecimal to Money, and String to CreditType. Success is stored as a nullable Boolean but read
 * as a plain boolean. Rows sit in the rcmRewardElements second-level cache. An admin merge
 * override marks the fields read-only.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.credit.domain.type.CreditType;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_HISTORY")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmRewardElements")
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)
        })
})
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "RewardHistoryImpl")
public class RewardHistoryImpl implements RewardHistory {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardHistory", columnName = "HISTORY_ID")
    protected Long id;

    @Column(name = "CUSTOMER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "RewardHistoryImpl_Customer", order = 1000, prominent = true, gridOrder = 1000)
    protected Long customerId;

    // Cascade is REFRESH only, so saving a history does not persist or update its reward, and the
    // reward must exist since optional is false; the admin lookup shows the reward's name.
    @ManyToOne(targetEntity = RewardImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "REWARD_ID")
    @IndexField
    @AdminPresentation(friendlyName = "RewardHistoryImpl_Reward", order = 2000, prominent = true, gridOrder = 2000)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Reward reward;

    // Precision 19 with scale 5 leaves 14 digits before the decimal point and 5 after it.
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "RewardHistoryImpl_Amount", order = 3000, prominent = true, gridOrder = 3000,
            fieldType = SupportedFieldType.MONEY)
    protected BigDecimal creditAmount;

    // Holds the enumeration's type string, not the CreditType object; gridOrder 100 is lower than
    // the other fields' 1000 to 5000.
    @Column(name = "CREDIT_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "CreditImpl_CreditType",
            gridOrder = 100,
            prominent = true,
            modifiableType = ModifiableType.ADD_ONLY,
            requiredOverride = RequiredOverride.REQUIRED,
            broadleafEnumeration = "io.lanrara.core.credit.domain.type.CreditType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    protected String creditType;

    // Stored as a bare id column, not an association, so no related entity is loaded with the
    // history.
    @Column(name = "CUSTOMER_OFFER_ID")
    @Description(name = "RewardHistoryImpl_CustomerOfferId", comment = "RewardHistoryImpl_CustomerOfferId_Tooltip")
    protected Long customerOfferId;

    @Column(name = "CREDIT_TRANSACTION_ID")
    @Description(name = "RewardHistoryImpl_CreditTransactionId", comment = "RewardHistoryImpl_CreditTransactionId_Tooltip")
    protected Long creditTransactionId;

    @Column(name = "OFFER_CODE")
    @AdminPresentation(friendlyName = "RewardHistoryImpl_OfferCode", order = 5000, prominent = true, gridOrder = 5000)
    protected String offerCode;

    // Nullable, so a record may have no success value; isSucceed reads null as false.
    @Column(name = "IS_SUCCEED")
    @AdminPresentation(friendlyName = "RewardHistoryImpl_Succeed", order = 6000, prominent = true, gridOrder = 6000)
    protected Boolean succeed;

    @Column(name = "LOG_MESSAGE")
    @Text
    @AdminPresentation(friendlyName = "RewardHistoryImpl_LogMessage", order = 7000, largeEntry = true)
    protected String logMessage;

    @Override
    public Money getCreditAmount() {
        // Wraps the stored BigDecimal in Money through MoneyUtil.
        return MoneyUtil.getMoney(creditAmount);
    }

    @Override
    public void setCreditAmount(Money amount) {
        // A null Money clears the column; otherwise only the numeric amount is kept, so a Money of
        // 12.50 is stored as 12.50 and nothing else from the Money object is saved.
        if (amount == null) {
            creditAmount = null;
        } else {
            creditAmount = amount.getAmount();
        }
    }

    @Override
    public boolean isSucceed() {
        // BooleanUtils.toBoolean turns null into false, so TRUE gives true and both FALSE and null
        // give false.
        return BooleanUtils.toBoolean(getSucceed());
    }

    @Override
    public CreditType getCreditType() {
        // Turns the stored string back into a CreditType through EnumTypeUtil.
        return EnumTypeUtil.getEnumType(CreditType.class, creditType);
    }

    @Override
    public void setCreditType(CreditType creditType) {
        // Stores only the type string from EnumTypeUtil, which getCreditType turns back into the
        // enum.
        this.creditType = EnumTypeUtil.getType(creditType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getCustomerId() {
        return customerId;
    }

    @Override
    public Reward getReward() {
        return reward;
    }

    @Override
    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    @Override
    public Long getCreditTransactionId() {
        return creditTransactionId;
    }

    @Override
    public String getOfferCode() {
        return offerCode;
    }

    // Unlike isSucceed, returns the raw value, null included.
    public Boolean getSucceed() {
        return succeed;
    }

    @Override
    public String getLogMessage() {
        return logMessage;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCustomerId(final Long customerId) {
        this.customerId = customerId;
    }

    @Override
    public void setReward(final Reward reward) {
        this.reward = reward;
    }

    @Override
    public void setCustomerOfferId(final Long customerOfferId) {
        this.customerOfferId = customerOfferId;
    }

    @Override
    public void setCreditTransactionId(final Long creditTransactionId) {
        this.creditTransactionId = creditTransactionId;
    }

    @Override
    public void setOfferCode(final String offerCode) {
        this.offerCode = offerCode;
    }

    @Override
    public void setSucceed(final Boolean succeed) {
        this.succeed = succeed;
    }

    @Override
    public void setLogMessage(final String logMessage) {
        this.logMessage = logMessage;
    }
}
