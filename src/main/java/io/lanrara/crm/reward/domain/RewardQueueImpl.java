package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

/**
 * The Class RewardQueueImpl.
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_QUEUE")
@AdminPresentationMergeOverrides({
		// An empty override name applies the merge entry to every field, so the admin screen shows
		// all queue fields read-only.
		@AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)) })
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "RewardQueueImpl")
@NamedQueries({
		// Both queries take the id list as the QUEUE_IDS parameter; the update sets the flag in
		// bulk without loading the entities.
		@NamedQuery(name = "RCM_READ_REWARD_QUEUES_BY_ID", query = "SELECT queue FROM io.lanrara.crm.reward.domain.RewardQueue queue WHERE queue.id in (:QUEUE_IDS)"),
		@NamedQuery(name = "RCM_REWARD_QUEUE_SET_REWARDED", query = "UPDATE io.lanrara.crm.reward.domain.RewardQueue queue SET queue.rewarded = true WHERE queue.id in (:QUEUE_IDS)") })
public class RewardQueueImpl implements RewardQueue {

	/** The id. */
	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "RewardQueue", columnName = "RULE_ID")
	protected Long id;

	/** The customer. */
	@ManyToOne(targetEntity = CustomerImpl.class, cascade = { CascadeType.REFRESH })
	@JoinColumn(name = "CUSTOMER_ID")
	@IndexField
	@AdminPresentation(friendlyName = "CustomerRankHistoryImpl_Customer", order = 100)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
	protected Customer customer;

	/** The schedule date. */
	@Column(name = "SCHEDULE_DATE")
	@Description(name = "RewardQueueImpl_ScheduleDate")
	protected LocalDateTime scheduleDate;

	/** The rewarded. */
	@Column(name = "IS_REWARDED")
	@Description(name = "RewardQueueImpl_Rewarded", comment = "RewardQueueImpl_Rewarded_Tooltip")
	protected Boolean rewarded;

	/** The reward derived type. */
	@Column(name = "REWARD_DERIVED_TYPE")
	@Description(name = "RewardQueueImpl_RewardDerivedType", comment = "RewardQueueImpl_RewardDerivedType_Tooltip")
	protected String rewardDerivedType;

	/** The marketing message. */
	@Column(name = "MARKETING_MESSAGE")
	@Description(name = "RewardQueueImpl_MarketingMessage", comment = "RewardQueueImpl_MarketingMessage_Tooltip")
	protected String marketingMessage;

	/** The reward id. */
	@Column(name = "REWARD_ID")
	@IndexField
	@Description(name = "RewardQueueImpl_RewardId")
	protected Long rewardId;

	/** The reward type. */
	@Column(name = "REWARD_TYPE")
	@Description(name = "RewardImpl_RewardType")
	protected String rewardType;

	/** The reward source alias. */
	@Column(name = "REWARD_SOURCE_ALIAS")
	@IndexField
	@Description(name = "RewardImpl_RewardSourceAlias")
	protected String rewardSourceAlias;

	/** The credit type. */
	@Column(name = "CREDIT_TYPE")
	@Description(name = "RewardImpl_CreditType")
	protected String creditType;

	/** The credit amount. */
	@Column(name = "CREDIT_AMOUNT")
	@Description(name = "RewardImpl_CreditAmount")
	protected BigDecimal creditAmount;

	/**
	 * Gets the reward derived type.
	 *
	 * @return the reward derived type
	 */
	@Override
	public RewardDerivedType getRewardDerivedType() {
		// The enum-like types are stored as their string type codes; the getter turns the stored
		// code back into the typed value.
		return (RewardDerivedType) EnumTypeUtil.getEnumType(RewardDerivedType.class, this.rewardDerivedType);
	}

	/**
	 * Sets the reward derived type.
	 *
	 * @param rewardDerivedType the new reward derived type
	 */
	@Override
	public void setRewardDerivedType(RewardDerivedType rewardDerivedType) {
		// Stores only the type code string, so the column holds the code and not the object.
		this.rewardDerivedType = EnumTypeUtil.getType(rewardDerivedType);
	}

	@Override
	public RewardType getRewardType() {
		// Reward type is kept as its string code in REWARD_TYPE and converted on read.
		return (RewardType) EnumTypeUtil.getEnumType(RewardType.class, this.rewardType);
	}

	@Override
	public void setRewardType(RewardType rewardType) {
		// Writes the code of the given reward type into the string column.
		this.rewardType = EnumTypeUtil.getType(rewardType);
	}

	@Override
	public CreditType getCreditType() {
		// Credit type is kept as a string code in CREDIT_TYPE and converted on read.
		return (CreditType) EnumTypeUtil.getEnumType(CreditType.class, this.creditType);
	}

	@Override
	public void setCreditType(CreditType creditType) {
		// Writes the code of the given credit type into the string column.
		this.creditType = EnumTypeUtil.getType(creditType);
	}

	@Override
	public Money getCreditAmount() {
		// The column holds a plain BigDecimal; it is wrapped as Money on every read.
		return MoneyUtil.getMoney(this.creditAmount);
	}

	@Override
	public void setCreditAmount(Money creditAmount) {
		// Only the amount of the Money is stored in CREDIT_AMOUNT.
		this.creditAmount = MoneyUtil.getAmount(creditAmount);
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * Gets the customer.
	 *
	 * @return the customer
	 */
	@Override
	public Customer getCustomer() {
		return customer;
	}

	/**
	 * Gets the schedule date.
	 *
	 * @return the schedule date
	 */
	@Override
	public LocalDateTime getScheduleDate() {
		return scheduleDate;
	}

	/**
	 * Gets the rewarded.
	 *
	 * @return the rewarded
	 */
	@Override
	public Boolean getRewarded() {
		return rewarded;
	}

	/**
	 * Gets the marketing message.
	 *
	 * @return the marketing message
	 */
	@Override
	public String getMarketingMessage() {
		return marketingMessage;
	}

	/**
	 * Gets the reward id.
	 *
	 * @return the reward id
	 */
	@Override
	public Long getRewardId() {
		return rewardId;
	}

	/**
	 * Gets the reward source alias.
	 *
	 * @return the reward source alias
	 */
	@Override
	public String getRewardSourceAlias() {
		return rewardSourceAlias;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(final Long id) {
		// Not part of the interface; ids normally come from the configured id generator.
		this.id = id;
	}

	/**
	 * Sets the customer.
	 *
	 * @param customer the new customer
	 */
	@Override
	public void setCustomer(final Customer customer) {
		this.customer = customer;
	}

	/**
	 * Sets the schedule date.
	 *
	 * @param scheduleDate the new schedule date
	 */
	@Override
	public void setScheduleDate(final LocalDateTime scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	/**
	 * Sets the rewarded.
	 *
	 * @param rewarded the new rewarded
	 */
	@Override
	public void setRewarded(final Boolean rewarded) {
		this.rewarded = rewarded;
	}

	/**
	 * Sets the marketing message.
	 *
	 * @param marketingMessage the new marketing message
	 */
	@Override
	public void setMarketingMessage(final String marketingMessage) {
		this.marketingMessage = marketingMessage;
	}

	/**
	 * Sets the reward id.
	 *
	 * @param rewardId the new reward id
	 */
	@Override
	public void setRewardId(final Long rewardId) {
		this.rewardId = rewardId;
	}

	/**
	 * Sets the reward source alias.
	 *
	 * @param rewardSourceAlias the new reward source alias
	 */
	@Override
	public void setRewardSourceAlias(final String rewardSourceAlias) {
		this.rewardSourceAlias = rewardSourceAlias;
	}
}
