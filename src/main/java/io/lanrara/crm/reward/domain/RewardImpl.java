/*
 * Maps a configurable reward to table T_REWARD as a JPA entity with joined inheritance. Its
 * presentation annotations tell an admin form how to show, hide and validate each field. Values
 * that the interface exposes as enum types or Money are stored as plain code strings and a
 * BigDecimal, and the accessors convert between the two forms on every call, so no converted copy
 * is kept. The stored reward type decides which payload fields the form shows: credit type and
 * amount, an offer code generator, or an assignable offer. Rule cross-references live in a map
 * keyed by rule kind, and issue counters are tied to each other by cross-field comparisons.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.DerivedVisibleValue;
import io.lanrara.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferImpl;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.domain.OfferCodeGeneratorImpl;
import io.lanrara.crm.reward.service.type.RewardType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 보상 용 기본 구현
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmRewardElements")
@AdminPresentationClass(friendlyName = "RewardImpl",
        overrideEntityFormActions = EntityFormActionType.SAVE
)
public class RewardImpl implements Reward {

    /**
     * Primary key filled by the generator registered under "Reward" into column REWARD_ID. A newly
     * constructed instance holds null here until an id is set or generated.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Reward", columnName = "REWARD_ID")
    protected Long id;

    /**
     * Display name shown prominently in both form and grid. The required override makes the admin
     * form demand a value, even though the column keeps the JPA default of nullable.
     */
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "RewardImpl_Name",
            order = 100,
            prominent = true,
            gridOrder = 100,
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected String name;

    @Column(name = "DESCR")
    @Text
    @AdminPresentation(friendlyName = "RewardImpl_Description",
            order = 200,
            largeEntry = true
    )
    protected String description;

    /**
     * Raw process type code, defaulting to RULE in the form. When it equals RULE, the four rule
     * entries of rewardRuleXrefs become visible. The names listed here use the form
     * rewardRuleXrefs---KEY, and KEY must match a fieldName declared on that map, so renaming a
     * key means changing both places. Unlike rewardType, this code is read and written as a plain
     * String.
     */
    @Column(name = "REWARD_PROCESS_TYPE")
    @AdminPresentation(friendlyName = "RewardImpl_RewardProcessType",
            order = 350,
            gridOrder = 350,
            prominent = true,
            tooltip = "RewardImpl_RewardProcessType_Tooltip",
            broadleafEnumeration = "io.lanrara.crm.reward.service.type.RewardProcessType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            defaultValue = "RULE",
            excluded = true,
            derivedVisible = {
                    @DerivedVisibleValue(value = "RULE", derivedPropertyName = {
                            "rewardRuleXrefs---ORDER",
                            "rewardRuleXrefs---ORDER_ITEM",
                            "rewardRuleXrefs---FULFILLMENT_GROUP",
                            "rewardRuleXrefs---CUSTOMER"
                    })
            }
    )
    protected String rewardProcessType;

    /**
     * Stored code of the reward type, converted by getRewardType and setRewardType. Its value
     * picks the visible payload: ASSIGN_CREDIT shows creditType and creditAmount, OFFER_CODE shows
     * offerCodeGenerator, and ASSIGN_OFFER shows assignableOffer. Each of those fields sets
     * dependentVisible, so it stays hidden until its type is chosen. Renaming one of them means
     * updating the property names listed here.
     */
    @Column(name = "REWARD_TYPE")
    @AdminPresentation(friendlyName = "RewardImpl_RewardType",
            order = 400,
            gridOrder = 400,
            prominent = true,
            tooltip = "RewardImpl_RewardType_Tooltip",
            broadleafEnumeration = "io.lanrara.crm.reward.service.type.RewardType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            defaultValue = "ASSIGN_CREDIT",
            modifiableType = ModifiableType.ADD_ONLY,
            derivedVisible = {
                    @DerivedVisibleValue(value = "ASSIGN_CREDIT", derivedPropertyName = {"creditType", "creditAmount"}),
                    @DerivedVisibleValue(value = "OFFER_CODE", derivedPropertyName = "offerCodeGenerator"),
                    @DerivedVisibleValue(value = "ASSIGN_OFFER", derivedPropertyName = "assignableOffer")
            }
    )
    protected String rewardType;

    /**
     * Stored credit type code, defaulting to CUSTOMER_CREDIT in the form and read back as a
     * CreditType through getCreditType. It is shown only when rewardType is ASSIGN_CREDIT.
     */
    @Column(name = "CREDIT_TYPE")
    @AdminPresentation(friendlyName = "RewardImpl_CreditType",
            order = 500,
            gridOrder = 500,
            prominent = true,
            broadleafEnumeration = "io.lanrara.core.credit.domain.type.CreditType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            defaultValue = "CUSTOMER_CREDIT",
            modifiableType = ModifiableType.MODIFY_ONLY,
            dependentVisible = true
    )
    protected String creditType;

    /**
     * Credit amount column with precision 19 and scale 5, so an amount of 1234.5 is held as
     * 1234.50000. It is exposed as Money through getCreditAmount, starts at 0 in the form and is
     * shown only for ASSIGN_CREDIT.
     */
    @Column(name = "CREDIT_AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "RewardImpl_CreditAmount",
            order = 1000,
            defaultValue = "0",
            fieldType = SupportedFieldType.MONEY,
            tooltip = "RewardImpl_CreditAmount_Tooltip",
            dependentVisible = true
    )
    protected BigDecimal creditAmount;

    /**
     * Generator referenced through GEN_ID for OFFER_CODE rewards and picked in the form by its
     * name. No cascade is declared, so the generator must already be persistent when the reward is
     * saved.
     */
    @ManyToOne(targetEntity = OfferCodeGeneratorImpl.class)
    @JoinColumn(name = "GEN_ID")
    @AdminPresentation(friendlyName = "RewardImpl_OfferCodeGenerator",
            order = 2000,
            tooltip = "RewardImpl_OfferCodeGenerator_Tooltip",
            dependentVisible = true,
            modifiableType = ModifiableType.MODIFY_ONLY
    )
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected OfferCodeGenerator offerCodeGenerator;

    /**
     * Offer referenced through ASSIGNABLE_OFFER_ID for ASSIGN_OFFER rewards. The lookup list is
     * narrowed by the ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER criteria. With no cascade, the chosen
     * offer must already be persistent.
     */
    @ManyToOne(targetEntity = AssignableOfferImpl.class)
    @JoinColumn(name = "ASSIGNABLE_OFFER_ID")
    @AdminPresentation(friendlyName = "RewardImpl_AssignableOffer",
            order = 2000,
            tooltip = "RewardImpl_Assignable_Tooltip",
            dependentVisible = true,
            modifiableType = ModifiableType.MODIFY_ONLY
    )
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name", customCriteria = {"ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER"})
    protected AssignableOffer assignableOffer;

    /**
     * Rule cross-references keyed by each xref's key property, with entries ORDER, ORDER_ITEM,
     * FULFILLMENT_GROUP and CUSTOMER declared below. Each xref owns the join through its reward
     * property. Cascade ALL with orphan removal means saving the reward saves its xrefs, and
     * removing a map entry deletes that xref row. The field has no initializer, so a newly
     * constructed reward returns null from getRewardRuleXrefs until a map is set.
     */
    @OneToMany(mappedBy = "reward", targetEntity = RewardRuleXrefImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardElements")
    @AdminPresentationMapFields(
            toOneTargetProperty = "rewardRule", toOneParentProperty = "reward",
            mapDisplayFields = {
                    @AdminPresentationMapField(fieldName = "ORDER",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    tab = "Tab_Restriction",
                                    tabOrder = 700,
                                    order = 100,
                                    ruleIdentifier = "ORDER_FIELDS",
                                    excluded = true,
                                    friendlyName = "RewardImpl_RewardRuleXrefs_Order"
                            )
                    ),
                    @AdminPresentationMapField(fieldName = "ORDER_ITEM",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    tab = "Tab_Restriction",
                                    tabOrder = 700,
                                    order = 200,
                                    ruleIdentifier = "ORDER_ITEM_FIELDS",
                                    excluded = true,
                                    friendlyName = "RewardImpl_RewardRuleXrefs_OrderItem"
                            )
                    ),
                    @AdminPresentationMapField(fieldName = "FULFILLMENT_GROUP",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    tab = "Tab_Restriction",
                                    tabOrder = 700,
                                    order = 300,
                                    ruleIdentifier = "FULFILLMENT_GROUP_FIELDS",
                                    excluded = true,
                                    friendlyName = "RewardImpl_RewardRuleXrefs_FulfillmentGroup"
                            )
                    ),
                    @AdminPresentationMapField(fieldName = "CUSTOMER",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    tab = "Tab_Restriction",
                                    tabOrder = 700,
                                    order = 400,
                                    ruleIdentifier = "CUSTOMER_FIELDS",
                                    excluded = true,
                                    friendlyName = "RewardImpl_RewardRuleXrefs_Customer"
                            )
                    )
            }
    )
    protected Map<String, RewardRuleXref> rewardRuleXrefs;

    /**
     * Overall issue limit. The daily and per-customer limits below name it as their configured
     * maximum, so changing this value can change whether those fields pass validation.
     */
    @Column(name = "MAX_COUNT")
    @AdminPresentation(friendlyName = "RewardImpl_MaxCount",
            tooltip = "RewardImpl_MaxCount_Tooltip",
            order = 1000,
            group = @AdminPresentationGroup(name = "Group_Restriction", order = 900)
    )
    protected Integer maxCount;

    /**
     * Daily limit checked by rcmCompareNumberValidator with maxCount as its maximum.
     * MAX_VALUE_IS_PROPERTY set to true marks "maxCount" as a property name rather than a literal
     * number. For example, with maxCount 100, a daily value of 150 exceeds the configured maximum.
     */
    @Column(name = "MAX_COUNT_PER_DAY")
    @AdminPresentation(friendlyName = "RewardImpl_MaxCountPerDay",
            tooltip = "RewardImpl_MaxCountPerDay_Tooltip",
            order = 1100,
            group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
            validationConfigurations = {
                    @ValidationConfiguration(validationImplementation = "rcmCompareNumberValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "MAX_VALUE", itemValue = "maxCount"),
                                    @ConfigurationItem(itemName = "MAX_VALUE_IS_PROPERTY", itemValue = "true")
                            }
                    )
            }
    )
    protected Integer maxCountPerDay;

    /**
     * Per-customer limit bounded from both sides: maxCountPerCustomerPerDay is its configured
     * minimum and maxCount its maximum. With 5 per customer per day and 100 overall, values
     * between 5 and 100 fall within both bounds.
     */
    @Column(name = "MAX_COUNT_PER_CUSTOMER")
    @AdminPresentation(friendlyName = "RewardImpl_MaxCountPerCustomer",
            tooltip = "RewardImpl_MaxCountPerCustomer_Tooltip",
            order = 1200,
            group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
            validationConfigurations = {
                    @ValidationConfiguration(validationImplementation = "rcmCompareNumberValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "MIN_VALUE", itemValue = "maxCountPerCustomerPerDay"),
                                    @ConfigurationItem(itemName = "MIN_VALUE_IS_PROPERTY", itemValue = "true"),
                                    @ConfigurationItem(itemName = "MAX_VALUE", itemValue = "maxCount"),
                                    @ConfigurationItem(itemName = "MAX_VALUE_IS_PROPERTY", itemValue = "true")
                            }
                    )
            }
    )
    protected Integer maxCountPerCustomer;

    /**
     * Per-customer daily limit with maxCountPerCustomer as its configured maximum. Together with
     * the minimum on that field, this forms the chain per-customer-per-day, then per-customer,
     * then maxCount.
     */
    @Column(name = "MAX_COUNT_CUSTOMER_PER_DAY")
    @AdminPresentation(friendlyName = "RewardImpl_MaxCountPerCustomerPerDay",
            tooltip = "RewardImpl_MaxCountPerCustomerPerDay_Tooltip",
            order = 1300,
            group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
            validationConfigurations = {
                    @ValidationConfiguration(validationImplementation = "rcmCompareNumberValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "MAX_VALUE", itemValue = "maxCountPerCustomer"),
                                    @ConfigurationItem(itemName = "MAX_VALUE_IS_PROPERTY", itemValue = "true"),
                            }
                    )
            }
    )
    protected Integer maxCountPerCustomerPerDay;

    /**
     * Nullable flag that defaults to false in the form. isIncludeCreditPaid reads a null as false,
     * while getIncludeCreditPaid returns the raw value, which may be null.
     */
    @Column(name = "INCLUDE_CREDIT_PAID")
    @AdminPresentation(friendlyName = "RewardImpl_IncludeCreditPaid",
            tooltip = "RewardImpl_IncludeCreditPaid_Tooltip",
            order = 1400,
            group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
            defaultValue = "false",
            excluded = true
    )
    protected Boolean includeCreditPaid;

    /**
     * Histories owned by each RewardHistory's reward property. Only REMOVE cascades, so deleting
     * the reward deletes its histories, but new history entries must be persisted on their own.
     * They load in batches of 20 and are listed read-only on the history tab, highest sequence
     * first.
     */
    @OneToMany(mappedBy = "reward", targetEntity = RewardHistoryImpl.class, cascade = {CascadeType.REMOVE})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(
            friendlyName = "RewardImpl_RewardHistories",
            order = 1500,
            tab = "Tab_History",
            tabOrder = 1200,
            sortProperty = "sequence",
            sortAscending = false,
            readOnly = true
    )
    protected List<RewardHistory> rewardHistories = new ArrayList<>();



    /**
     * Converts the stored code into a RewardType through EnumTypeUtil on each call, so the result
     * always follows the current rewardType string.
     */
    @Override
    public RewardType getRewardType() {
        return (RewardType) EnumTypeUtil.getEnumType(RewardType.class, rewardType);
    }

    /**
     * Stores the type's code string rather than the object. The null check is needed because
     * getType cannot be called on null, and a null argument clears the column.
     */
    @Override
    public void setRewardType(RewardType rewardType) {
        if (rewardType == null) {
            this.rewardType = null;
        } else {
            this.rewardType = rewardType.getType();
        }
    }

    /**
     * Same per-call conversion as getRewardType, applied to the stored credit type code.
     */
    @Override
    public CreditType getCreditType() {
        return (CreditType) EnumTypeUtil.getEnumType(CreditType.class, creditType);
    }

    /**
     * Keeps only the code string and maps a null argument to a null column, as setRewardType does.
     */
    @Override
    public void setCreditType(CreditType creditType) {
        if (creditType == null) {
            this.creditType = null;
        } else {
            this.creditType = creditType.getType();
        }
    }

    /**
     * Wraps the stored BigDecimal in Money through MoneyUtil on each call; the entity keeps no
     * currency column of its own.
     */
    @Override
    public Money getCreditAmount() {
        return MoneyUtil.getMoney(creditAmount);
    }

    /**
     * Keeps only the numeric amount that MoneyUtil extracts, so the Money object passed in is not
     * retained.
     */
    @Override
    public void setCreditAmount(Money creditAmount) {
        this.creditAmount = MoneyUtil.getAmount(creditAmount);
    }

    /**
     * BooleanUtils.toBoolean turns both null and false into false, so an unset flag reads as
     * false.
     */
    @Override
    public boolean isIncludeCreditPaid() {
        return BooleanUtils.toBoolean(includeCreditPaid);
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    public String getRewardProcessType() {
        return this.rewardProcessType;
    }

    @Override
    public OfferCodeGenerator getOfferCodeGenerator() {
        return this.offerCodeGenerator;
    }

    @Override
    public AssignableOffer getAssignableOffer() {
        return this.assignableOffer;
    }

    @Override
    public Map<String, RewardRuleXref> getRewardRuleXrefs() {
        // Returns the field itself rather than a copy, so edits to the map are saved through its
        // cascade. The result is null on a new instance until a map is set.
        return this.rewardRuleXrefs;
    }

    @Override
    public Integer getMaxCount() {
        return this.maxCount;
    }

    @Override
    public Integer getMaxCountPerDay() {
        return this.maxCountPerDay;
    }

    @Override
    public Integer getMaxCountPerCustomer() {
        return this.maxCountPerCustomer;
    }

    @Override
    public Integer getMaxCountPerCustomerPerDay() {
        return this.maxCountPerCustomerPerDay;
    }

    public Boolean getIncludeCreditPaid() {
        return this.includeCreditPaid;
    }

    @Override
    public List<RewardHistory> getRewardHistories() {
        // Returns the field itself, so an entry added here is not persisted by the reward, because
        // only REMOVE cascades.
        return this.rewardHistories;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    public void setRewardProcessType(final String rewardProcessType) {
        this.rewardProcessType = rewardProcessType;
    }

    @Override
    public void setOfferCodeGenerator(final OfferCodeGenerator offerCodeGenerator) {
        this.offerCodeGenerator = offerCodeGenerator;
    }

    @Override
    public void setAssignableOffer(final AssignableOffer assignableOffer) {
        this.assignableOffer = assignableOffer;
    }

    @Override
    public void setRewardRuleXrefs(final Map<String, RewardRuleXref> rewardRuleXrefs) {
        this.rewardRuleXrefs = rewardRuleXrefs;
    }

    @Override
    public void setMaxCount(final Integer maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void setMaxCountPerDay(final Integer maxCountPerDay) {
        this.maxCountPerDay = maxCountPerDay;
    }

    @Override
    public void setMaxCountPerCustomer(final Integer maxCountPerCustomer) {
        this.maxCountPerCustomer = maxCountPerCustomer;
    }

    @Override
    public void setMaxCountPerCustomerPerDay(final Integer maxCountPerCustomerPerDay) {
        this.maxCountPerCustomerPerDay = maxCountPerCustomerPerDay;
    }

    @Override
    public void setIncludeCreditPaid(final Boolean includeCreditPaid) {
        this.includeCreditPaid = includeCreditPaid;
    }

    @Override
    public void setRewardHistories(final List<RewardHistory> rewardHistories) {
        // Replaces the list reference as given; passing null makes getRewardHistories return null
        // despite the field's initializer.
        this.rewardHistories = rewardHistories;
    }
}
