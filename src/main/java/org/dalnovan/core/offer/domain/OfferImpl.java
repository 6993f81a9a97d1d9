/*
 * Maps a promotional offer onto the T_OFFER table and carries the admin metadata that decides
 * which of its fields appear for each offer type. The persistent fields hold raw strings, boxed
 * numbers and plain amounts. The converting and is- accessors turn them into enumeration types and
 * Money, and replace nulls with fixed defaults, so their callers get a value instead of null.
 * Child rows are linked through collections mapped by their offer property and cascaded from this
 * entity: codes, qualifier and target criteria, match rules, attributes, infos and tiers.
 * createOrRetrieveCopyInstance copies the offer inside a multi-tenant copy context. It sets scalar
 * values through those defaulting getters and lets each child copy itself through the same
 * context.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.DerivedVisibleValue;
import io.lanrara.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.offer.domain.OfferAttribute;
import io.lanrara.core.offer.domain.OfferAttributeImpl;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;
import org.dalnovan.common.currency.util.BroadleafCurrencyUtils;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationMap;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.AddMethodType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferItemRestrictionRuleType;
import org.dalnovan.core.offer.service.type.OfferTimeZoneType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Promotional offer entity. An offer may be tied to offer codes and carries qualifier and target
 * rules that decide which orders, order items or fulfillment groups it discounts.
 */
@Entity
@Table(name = "T_OFFER")
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "OfferImpl", additionalCustomCriteria = "ADMIN_CRITERIA_OFFER_ENTITY")
@AdminPresentationMergeOverrides({
    // These overrides change admin metadata for properties not declared in this class body. active
    // defaults to false. Every image sub-field is excluded except image.url, which is brought back
    // at order 4000 as optional. availableAt and availableUntil are placed in the availability
    // group at group order 180 and made required.
    @AdminPresentationMergeOverride(name = "active",
            mergeEntries = @AdminPresentationMergeEntry(propertyType = "defaultValue", overrideValue = "false")),
    @AdminPresentationMergeOverride(name = "image.", mergeEntries = {
            @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true)
    }),
    @AdminPresentationMergeOverride(name = "image.url", mergeEntries = {
            @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false),
            @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 4000),
            @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "AssignableOfferImpl_Image"),
            @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "NOT_REQUIRED")
    }),
    @AdminPresentationMergeOverride(name = "availableAt",
            mergeEntries = {
                    @AdminPresentationMergeEntry(propertyType = "group", overrideValue = "Group_Availability"),
                    @AdminPresentationMergeEntry(propertyType = "groupOrder", intOverrideValue = 180),
                    @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "REQUIRED")
            }),
    @AdminPresentationMergeOverride(name = "availableUntil",
            mergeEntries = {
                    @AdminPresentationMergeEntry(propertyType = "group", overrideValue = "Group_Availability"),
                    @AdminPresentationMergeEntry(propertyType = "groupOrder", intOverrideValue = 180),
                    @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "REQUIRED")
            })
})
@NamedQueries({
        // There are three named queries. The first finds customer offers by customer id. The
        // second finds an offer code by its text, treating a null active flag as active and a null
        // archived flag as not archived; so only codes with active null or true and archived null
        // or false match. The third reads every offer.
        @NamedQuery(name = "BC_READ_CUSTOMER_OFFER_BY_CUSTOMER_ID",
                query = "SELECT customerOffer FROM org.dalnovan.core.offer.domain.CustomerOffer customerOffer WHERE customerOffer.customer.id = :customerId"),
        @NamedQuery(name = "BC_READ_OFFER_CODE_BY_CODE",
                query = "SELECT offerCode FROM org.dalnovan.core.offer.domain.OfferCode offerCode WHERE " +
                        "offerCode.offerCode = :code AND (offerCode.active IS NULL OR offerCode.active = true) AND (offerCode.archived IS NULL OR offerCode.archived = false)"),
        @NamedQuery(name = "BC_READ_ALL_OFFERS",
                query = "SELECT offer FROM org.dalnovan.core.offer.domain.Offer offer")
})
public class OfferImpl implements Offer, AdminMainEntity {
    // Holds constant names and sort orders for the codes tab and for the qualifier and item-target
    // groups. The field annotations below refer to them so that related fields land in the same
    // tab or group.
    public static class Presentation {
        public static class Tab {
            public static class Name {
                public static final String Codes = "OfferImpl_Codes_Tab";
            }

            public static class Order {
                public static final int Codes = 1000;
            }
        }

        public static class Group {
            public static class Name {
                public static final String Qualifiers = "OfferImpl_Qualifiers";
                public static final String ItemTarget = "OfferImpl_Item_Target";
            }

            public static class Order {
                public static final int Qualifiers = 280;
                public static final int ItemTarget = 380;
            }
        }
    }

    public static final long serialVersionUID = 1L;
    public static final String EXCLUDE_OFFERCODE_COPY_HINT = "exclude-offer-offerCodes";

    // The key is assigned by the generator named OfferId over the OFFER_ID column and is hidden on
    // every admin view.
    @Id
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Id", visibility = VisibilityEnum.HIDDEN_ALL)
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferId", columnName = "OFFER_ID")
    protected Long id;

    // Cascade ALL with orphanRemoval means a code removed from this list is deleted when the
    // change is flushed. Codes are loaded in batches of 50. The initial capacity of 100 is only an
    // allocation size and sets no limit on how many codes an offer may have.
    @OneToMany(mappedBy = "offer", targetEntity = OfferCodeImpl.class, cascade = { CascadeType.ALL }, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @BatchSize(size = 50)
    @AdminPresentationCollection(addType = AddMethodType.PERSIST, friendlyName = "offerCodeTitle", order = 1, tab = Presentation.Tab.Name.Codes, tabOrder = Presentation.Tab.Order.Codes)
    protected List<OfferCode> offerCodes = new ArrayList<OfferCode>(100);

    @Column(name = "OFFER_NAME", nullable = false)
    @IndexField
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Name", order = 1000, prominent = true, gridOrder = 1000)
    protected String name;

    // The image is shared by reference. Persist and merge cascade to the media row, but removal
    // does not, so deleting the offer leaves the media in place.
    @ManyToOne(targetEntity = MediaImpl.class, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media image;

    @Column(name = "OFFER_DESCRIPTION")
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Description", order = 2000, prominent = true, gridOrder = 2000, largeEntry = true)
    protected String description;

    // Holds the base text. getMarketingMessage passes it through the translation provider because
    // the field is marked translatable.
    @Column(name = "MARKETING_MESSASGE")
    @IndexField
    @AdminPresentation(friendlyName = "OfferImpl_marketingMessage", order = 3000, translatable = true, tooltip = "OfferImpl_marketingMessage_Tooltip")
    protected String marketingMessage;

    // New objects start with false, and isAutomaticallyAdded also reads a null column as false.
    @Column(name = "AUTOMATICALLY_ADDED")
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Automatically_Added", order = 10100, tooltip = "OfferImpl_Offer_Automatically_Added_Tooltip", group = @AdminPresentationGroup(name = "Group_Property", order = 150), fieldType = SupportedFieldType.BOOLEAN)
    protected Boolean automaticallyAdded = false;

    // The type is stored as the enumeration's string and read back through getType; new objects
    // start as ORDER. derivedVisible decides which fields the admin shows for each type.
    // ORDER_ITEM reveals the item qualifier and target fields, ORDER reveals the order match rule,
    // and FULFILLMENT_GROUP reveals the fulfillment offer type and the fee flag.
    @Column(name = "OFFER_TYPE", nullable = false)
    @IndexField
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Type", order = 10200, group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            prominent = true, gridOrder = 10200, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, tooltip = "OfferImpl_Offer_Type_Tooltip",
            broadleafEnumeration = "org.dalnovan.core.offer.service.type.OfferType",
            derivedVisible = {
                    @DerivedVisibleValue(
                            value = "ORDER_ITEM",
                            derivedPropertyName = {
                                    "qualifyingItemSubTotal", "excludeReward", "applyToSalePrice", "isTieredOffer", "qualifyingItemCriteria", "offerItemTargetRuleType", "requiresRelatedTargetAndQualifiers", "targetItemCriteria", "offerItemQualifierRuleType"
                            }),
                    @DerivedVisibleValue(
                            value = "ORDER",
                            derivedPropertyName = {
                                    "excludeReward", "applyToSalePrice", "offerMatchRules---ORDER"
                            }),
                    @DerivedVisibleValue(
                            value = "FULFILLMENT_GROUP",
                            derivedPropertyName = {
                            "fulfillmentOfferType", "includeDiscriminateFee"
                    })
            },
            modifiableType = ModifiableType.ADD_ONLY
    )
    protected String type = OfferType.ORDER.getType();

    // This value only matters for FULFILLMENT_GROUP offers, as isValidFulfillmentOffer shows. A
    // null column reads as CHECKOUT through getFulfillmentOfferType, which matches the admin
    // default. CHECKOUT also reveals the fulfillment group match rule in the admin.
    @Column(name = "FULFILLMENT_OFFER_TYPE")
    @AdminPresentation(
            friendlyName = "OfferImpl_FulfillmentOfferType",
            group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            prominent = true, gridOrder = 10200, tooltip = "OfferImpl_FulfillmentOfferType_Tooltip",
            broadleafEnumeration = "io.lanrara.core.offer.service.type.FulfillmentOfferType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            modifiableType = ModifiableType.ADD_ONLY,
            dependentVisible = true,
            defaultValue = "CHECKOUT",
            requiredOverride = RequiredOverride.REQUIRED,
            derivedVisible = @DerivedVisibleValue(
                    value = "CHECKOUT",
                    derivedPropertyName = "offerMatchRules---FULFILLMENT-GROUP"
            )
    )
    protected String fulfillmentOfferType;

    // Kept nullable here; getPriority maps null to a fixed large value instead of returning it.
    @Column(name = "OFFER_PRIORITY")
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Priority", order = 10300, group = @AdminPresentationGroup(name = "Group_Property", order = 150), tooltip = "OfferImpl_Offer_Priority_Tooltip",
            prominent = true, gridOrder = 10300, requiredOverride = RequiredOverride.REQUIRED)
    protected Integer priority;

    // New objects start as PERCENT_OFF, and only that discount type makes maxAdjustmentAmount
    // visible in the admin.
    @Column(name = "OFFER_DISCOUNT_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Discount_Type", order = 10400,
            group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            requiredOverride = RequiredOverride.REQUIRED,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "org.dalnovan.core.offer.service.type.OfferDiscountType",
            tooltip = "OfferImpl_Offer_Discount_Type_Tooltip",
            derivedVisible = @DerivedVisibleValue(value = "PERCENT_OFF", derivedPropertyName = "maxAdjustmentAmount")
    )
    protected String discountType = OfferDiscountType.PERCENT_OFF.getType();

    // The column is required and stored with precision 19 and scale 5. getValue returns it
    // unconverted, and it takes part in both equals and hashCode.
    @Column(name = "OFFER_VALUE", nullable = false, precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Value", order = 10500, group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            prominent = true, gridOrder = 10500, tooltip = "OfferImpl_Offer_Value_Tooltip")
    protected BigDecimal value;

    // New objects start combinable, but isCombinableWithOtherOffers reads a null column as false.
    // Rows saved without a value are therefore treated as not combinable.
    @Column(name = "COMBINABLE_WITH_OTHER_OFFERS")
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Combinable", order = 10600, group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            tooltip = "OfferImpl_Combinable_Tooltip")
    protected Boolean combinableWithOtherOffers = true;

    // New objects start with false, and both the getter and the setter turn null into false.
    @Column(name = "TOTALITARIAN_OFFER")
    @AdminPresentation(friendlyName = "OfferImpl_Totalitarian_Offer", order = 10700, group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            tooltip = "OfferImpl_Totalitarian_Offer_Tooltip")
    protected Boolean totalitarianOffer = false;

    /* Offer.isApplyDiscountToSalePrice - Defines whether or not a discount may be applied to a product on sale. */
    @Column(name = "APPLY_TO_SALE_PRICE")
    @AdminPresentation(friendlyName = "OfferImpl_Apply_To_Sale_Price", order = 10800, group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            defaultValue = "true", tooltip = "OfferImpl_Apply_To_Sale_Price_Tooltip", requiredOverride = RequiredOverride.REQUIRED,
            dependentVisible = true)
    protected Boolean applyToSalePrice = true;

    // This field has no initializer. A null value reads as false through isAbleRestore, which
    // matches the admin default of false.
    @Column(name = "ABLE_RESTORE")
    @AdminPresentation(friendlyName = "OfferImpl_AbleRestore", tooltip = "OfferImpl_AbleRestore_Tooltip",
            order = 10900, group = @AdminPresentationGroup(name = "Group_Property", order = 150), defaultValue = "false")
    protected Boolean ableRestore;

    // A null value reads as true in isExcludeReward, the same as the admin default, so an unset
    // column behaves as if the reward is excluded.
    @Column(name = "IS_EXCLUDE_REWARD")
    @AdminPresentation(friendlyName = "OfferImpl_ExcludeReward", tooltip = "OfferImpl_ExcludeReward_Tooltip",
            order = 11000, group = @AdminPresentationGroup(name = "Group_Property", order = 150), defaultValue = "true")
    protected Boolean excludeReward;

    // A null value reads as true in isIncludeDiscriminateFee, matching the admin default.
    @Column(name = "IS_INCLUDE_DISC_FEE")
    @AdminPresentation(friendlyName = "OfferImpl_IncludeDiscriminateFee", tooltip = "OfferImpl_IncludeDiscriminateFee_Tooltip",
            order = 11100, group = @AdminPresentationGroup(name = "Group_Property", order = 150), defaultValue = "true")
    protected Boolean includeDiscriminateFee;

    // When true, the admin shows the offerTiers collection. isTieredOffer reads null as false.
    @Column(name = "IS_TIERED_OFFER")
    @AdminPresentation(friendlyName = "OfferImpl_IsTieredOffer", tooltip = "OfferImpl_IsTieredOffer_Tooltip",
            order = 11200, group = @AdminPresentationGroup(name = "Group_Property", order = 150), dependentVisible = true,
            derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = "offerTiers")
    )
    protected Boolean isTieredOffer = false;
    /**
     * If this is set to 0 or null, then it's unlimited.
     * <p>
     * Defines the maximum number of times this offer can be used per order.
     */
    @Column(name = "MAX_USES")
    @AdminPresentation(friendlyName = "OfferImpl_Offer_Max_Uses_Per_Order", order = 20100, group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            tooltip = "OfferImpl_MaxUsesPerOrder_Tooltip")
    protected Integer maxUsesPerOrder;

    /**
     * If this is set to 0 or null, then it's unlimited.
     * <p>
     * Defines the maximum number of usages associated with the current customer
     */
    @Column(name = "MAX_USES_PER_CUSTOMER")
    @AdminPresentation(friendlyName = "OfferImpl_Max_Uses_Per_Customer", order = 20200, group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            tooltip = "OfferImplMaxUsesPerCustomer_Tooltip")
    protected Long maxUsesPerCustomer;

    // Kept as a plain amount and wrapped into Money by getMaxAdjustmentAmount. When the column is
    // null, no Money is returned.
    @Column(name = "MAX_ADJUSTMENT_AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(
            friendlyName = "OfferImpl_MaxAdjustmentAmount",
            order = 20300,
            group = @AdminPresentationGroup(name = "Group_Property", order = 150),
            tooltip = "OfferImpl_MaxAdjustmentAmount_Tooltip",
            dependentVisible = true
    )
    protected BigDecimal maxAdjustmentAmount;

    // Holds the string of the qualifier restriction rule. getOfferItemQualifierRuleType falls back
    // to NONE when this string resolves to no type.
    @Column(name = "OFFER_ITEM_QUALIFIER_RULE")
    @AdminPresentation(
            friendlyName = "OfferImpl_Item_Qualifier_Rule", order = 30100, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @AdminPresentationGroup(name = Presentation.Group.Name.Qualifiers, order = Presentation.Group.Order.Qualifiers), fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            tooltip = "OfferItemRestrictionRuleType_Tooltip",
            broadleafEnumeration = "org.dalnovan.core.offer.service.type.OfferItemRestrictionRuleType"
    )
    protected String offerItemQualifierRuleType;

    // Stored as a bare amount. getQualifyingItemSubTotal wraps it into Money, and the setter keeps
    // only the amount of the Money it is given.
    @Column(name = "QUALIFYING_ITEM_MIN_TOTAL", precision = 19, scale = 5)
    @AdminPresentation(
            friendlyName = "OfferImpl_Qualifying_Item_Subtotal", order = 30200, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @AdminPresentationGroup(name = Presentation.Group.Name.Qualifiers, order = Presentation.Group.Order.Qualifiers), tooltip = "OfferImpl_Qualifying_Item_Subtotal_Tooltip",
            dependentVisible = true
    )
    protected BigDecimal qualifyingItemSubTotal;

    // Holds qualifier criteria with quantities and is loaded lazily. Cascade ALL without
    // orphanRemoval means removing an entry from the set does not by itself delete its row.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "offer", targetEntity = OfferQualifyingCriteriaXrefImpl.class, cascade = { CascadeType.ALL })
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @AdminPresentation(
            friendlyName = "OfferImpl_Qualifying_Item_Rule", order = 30300, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @AdminPresentationGroup(name = Presentation.Group.Name.Qualifiers, order = Presentation.Group.Order.Qualifiers), fieldType = SupportedFieldType.RULE_WITH_QUANTITY,
            ruleIdentifier = "ORDER_ITEM_FIELDS"
    )
    protected Set<OfferQualifyingCriteriaXref> qualifyingItemCriteria = new HashSet<OfferQualifyingCriteriaXref>();

    // Holds the string of the target restriction rule. It is read back with the same NONE fallback
    // as the qualifier rule.
    @Column(name = "OFFER_ITEM_TARGET_RULE")
    @AdminPresentation(
            friendlyName = "OfferImpl_Item_Target_Rule", order = 30400, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @AdminPresentationGroup(name = Presentation.Group.Name.ItemTarget, order = Presentation.Group.Order.ItemTarget), fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            tooltip = "OfferItemRestrictionRuleType_Tooltip",
            broadleafEnumeration = "org.dalnovan.core.offer.service.type.OfferItemRestrictionRuleType"
    )
    protected String offerItemTargetRuleType;

    // A nullable flag; isRequiresRelatedTargetAndQualifiers reads null as false.
    @Column(name = "REQUIRES_RELATED_TAR_QUAL")
    @AdminPresentation(
            friendlyName = "OfferImpl_Requires_Related_Target_And_Qualifiers", order = 30500, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @AdminPresentationGroup(name = Presentation.Group.Name.ItemTarget, order = Presentation.Group.Order.ItemTarget),
            visibility = org.dalnovan.common.presentation.client.VisibilityEnum.VISIBLE_ALL,
            tooltip = "OfferImplRelatedTargetQualifier_Tooltip"
    )
    protected Boolean requiresRelatedTargetAndQualifiers = false;

    // For ORDER_ITEM offers, getTargetItemCriteria replaces an empty set with a default criterion
    // when reading. That default is never stored in this field.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "offer", targetEntity = OfferTargetCriteriaXrefImpl.class, cascade = { CascadeType.ALL })
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @AdminPresentation(
            friendlyName = "OfferImpl_Target_Item_Rule", order = 30600, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @AdminPresentationGroup(name = Presentation.Group.Name.ItemTarget, order = Presentation.Group.Order.ItemTarget), fieldType = SupportedFieldType.RULE_WITH_QUANTITY,
            ruleIdentifier = "ORDER_ITEM_FIELDS"
    )
    protected Set<OfferTargetCriteriaXref> targetItemCriteria = new HashSet<OfferTargetCriteriaXref>();

    // Rule references are keyed by each xref's key property. The admin edits the CUSTOMER, TIME,
    // ORDER and FULFILLMENT_GROUP entries as simple rules, and TIME sits in the availability
    // group. With orphanRemoval, removing a key deletes its xref row on flush.
    @OneToMany(mappedBy = "offer", targetEntity = OfferOfferRuleXrefImpl.class, cascade = { CascadeType.ALL }, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @AdminPresentationMapFields(
        toOneTargetProperty = "offerRule",
        toOneParentProperty = "offer",
        mapDisplayFields = {
            @AdminPresentationMapField(
                fieldName = "CUSTOMER",
                fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE, order = 30700, modifiableType = ModifiableType.MODIFY_ONLY, group = @AdminPresentationGroup(name = Presentation.Group.Name.Qualifiers, order = Presentation.Group.Order.Qualifiers), ruleIdentifier = "CUSTOMER_FIELDS", friendlyName = "OfferImpl_Customer_Rule")
            ),
            @AdminPresentationMapField(
                fieldName = "TIME",
                fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE, order =  30800, modifiableType = ModifiableType.MODIFY_ONLY, group = @AdminPresentationGroup(name = "Group_Availability", order = 180), ruleIdentifier = "TIME_FIELDS", friendlyName = "OfferImpl_Time_Rule")
            ),
            @AdminPresentationMapField(
                fieldName = "ORDER",
                fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE, order = 30900, modifiableType = ModifiableType.MODIFY_ONLY, group = @AdminPresentationGroup(name = Presentation.Group.Name.Qualifiers, order = Presentation.Group.Order.Qualifiers), ruleIdentifier = "ORDER_FIELDS", friendlyName = "OfferImpl_Order_Rule")
            ),
            @AdminPresentationMapField(
                fieldName = "FULFILLMENT_GROUP",
                fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE, order = 31000, modifiableType = ModifiableType.MODIFY_ONLY, group = @AdminPresentationGroup(name = Presentation.Group.Name.Qualifiers, order = Presentation.Group.Order.Qualifiers), ruleIdentifier = "FULFILLMENT_GROUP_FIELDS", friendlyName = "OfferImpl_FG_Rule")
            )
        }
    )
    protected Map<String, OfferOfferRuleXref> offerMatchRules = new HashMap<>();

    // Free-form attributes keyed by attribute name and loaded in batches of 50. Removing an entry
    // deletes the attribute row, both through orphanRemoval and through the admin's
    // deleteEntityUponRemove setting.
    @OneToMany(mappedBy = "offer", targetEntity = OfferAttributeImpl.class, cascade = { CascadeType.ALL }, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @MapKey(name = "name")
    @BatchSize( size = 50)
    @AdminPresentationMap(
            friendlyName = "OfferImpl_OfferAttributes",
            order = 100000,
            tab = "Tab_Advanced", tabOrder = 1100,
            deleteEntityUponRemove = true,
            forceFreeFormKeys = true,
            keyPropertyFriendlyName = "Attribute_Name"
    )
    protected Map<String, OfferAttribute> offerAttributes = new HashMap<String, OfferAttribute>();

    // Hidden from the admin. getOfferInfo treats the last element of this list as the current
    // info.
    @OneToMany(mappedBy = "offer", targetEntity = OfferInfoImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @BatchSize( size = 50)
    @AdminPresentationCollection(
            excluded = true
    )
    protected List<OfferInfo> offerInfos = new ArrayList<OfferInfo>(100);

    // Holds the time zone type as a string. getOfferTimeZoneType converts it through EnumTypeUtil,
    // and the setter stores null when given null.
    @Column(name = "TIME_ZONE_TYPE")
    @AdminPresentation(
            friendlyName = "OfferImpl_OfferTimeZoneType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "org.dalnovan.core.offer.service.type.OfferTimeZoneType",
            tooltip = "OfferImpl_OfferTimeZoneType_Tooltip",
            group = @AdminPresentationGroup(name = "Group_Availability", order = 180),
            order = 40000
    )
    protected String offerTimeZoneType;

    // Tier rows are shown in the admin only when isTieredOffer is true, and they are loaded in
    // batches of 20.
    @OneToMany(mappedBy = "offer", targetEntity = OfferTierImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @BatchSize( size = 20)
    @AdminPresentationCollection(
            friendlyName = "OfferImpl_OfferTiers",
            order = 100100,
            dependentVisible = true
    )
    protected List<OfferTier> offerTiers = new ArrayList<OfferTier>();

    // Converts the stored string to OfferType and returns null only when no type string is stored.
    @Override
    public OfferType getType() {
        return type == null ? null : OfferType.getInstance(OfferType.class, type);
    }

    // The argument must be non-null, because its string is read directly. Unlike
    // setOfferTimeZoneType, there is no null path.
    @Override
    public void setType(final OfferType type) {
        this.type = type.getType();
    }

    // Uses the same conversion as getType, applied to the discount type string.
    @Override
    public OfferDiscountType getDiscountType() {
        return discountType == null ? null : OfferDiscountType.getInstance(OfferDiscountType.class, discountType);
    }

    // As with setType, the argument must not be null.
    @Override
    public void setDiscountType(final OfferDiscountType discountType) {
        this.discountType = discountType.getType();
    }

    // Unlike getType, this never returns null. When the stored string resolves to no instance, the
    // result is NONE, so callers can compare the value without a null check.
    @Override
    public OfferItemRestrictionRuleType getOfferItemQualifierRuleType() {
        OfferItemRestrictionRuleType returnType = OfferItemRestrictionRuleType.getInstance(OfferItemRestrictionRuleType.class, offerItemQualifierRuleType);
        if (returnType == null) {
            return OfferItemRestrictionRuleType.NONE;
        } else {
            return returnType;
        }
    }

    // The argument must be non-null. Passing NONE stores its string rather than null, and that
    // string reads back as NONE.
    @Override
    public void setOfferItemQualifierRuleType(final OfferItemRestrictionRuleType restrictionRuleType) {
        offerItemQualifierRuleType = restrictionRuleType.getType();
    }

    // Mirrors getOfferItemQualifierRuleType for the target rule, with the same fallback to NONE.
    @Override
    public OfferItemRestrictionRuleType getOfferItemTargetRuleType() {
        OfferItemRestrictionRuleType returnType = OfferItemRestrictionRuleType.getInstance(OfferItemRestrictionRuleType.class, offerItemTargetRuleType);
        if (returnType == null) {
            return OfferItemRestrictionRuleType.NONE;
        } else {
            return returnType;
        }
    }

    @Override
    public void setOfferItemTargetRuleType(final OfferItemRestrictionRuleType restrictionRuleType) {
        offerItemTargetRuleType = restrictionRuleType.getType();
    }

    // An unset priority becomes Integer.MAX_VALUE - 1, which is 2147483646, so it compares above
    // every stored priority lower than that. For example, stored priorities 5, null and 10 read as
    // 5, 2147483646 and 10.
    @Override
    public int getPriority() {
        return priority == null ? Integer.MAX_VALUE - 1 : priority;
    }

    // Null reads as true, matching the field's initial value and its admin default.
    @Override
    public boolean isApplyDiscountToSalePrice() {
        return applyToSalePrice == null ? true : applyToSalePrice;
    }

    @Override
    public void setApplyDiscountToSalePrice(final boolean applyDiscountToSalePrice) {
        applyToSalePrice = applyDiscountToSalePrice;
    }

    // Null reads as false, even though new objects start with true.
    @Override
    public boolean isCombinableWithOtherOffers() {
        return combinableWithOtherOffers == null ? false : combinableWithOtherOffers;
    }

    @Override
    public void setCombinableWithOtherOffers(final boolean combinableWithOtherOffers) {
        this.combinableWithOtherOffers = combinableWithOtherOffers;
    }

    // Null reads as false.
    @Override
    public boolean isAutomaticallyAdded() {
        return BooleanUtils.toBooleanDefaultIfNull(automaticallyAdded, false);
    }

    @Override
    public void setAutomaticallyAdded(final boolean isAutomaticallyAdded) {
        automaticallyAdded = isAutomaticallyAdded;
    }

    // Null becomes 0, which the field's comment defines as unlimited. The int 0 widens to long in
    // this expression, so the boxed result is a Long.
    @Override
    public Long getMaxUsesPerCustomer() {
        return maxUsesPerCustomer == null ? 0 : maxUsesPerCustomer;
    }

    // True only for exactly 0, which includes a null column because the getter maps null to 0. A
    // negative stored value reads as neither unlimited nor limited.
    @Override
    public boolean isUnlimitedUsePerCustomer() {
        return Long.valueOf(0).equals(getMaxUsesPerCustomer());
    }

    // True for any positive limit. For example, a limit of 3 gives true here and false from
    // isUnlimitedUsePerCustomer.
    @Override
    public boolean isLimitedUsePerCustomer() {
        return getMaxUsesPerCustomer() > 0;
    }

    // Null becomes 0, the value that marks unlimited use per order.
    @Override
    public int getMaxUsesPerOrder() {
        return maxUsesPerOrder == null ? 0 : maxUsesPerOrder;
    }

    @Override
    public void setMaxUsesPerOrder(final int maxUsesPerOrder) {
        this.maxUsesPerOrder = maxUsesPerOrder;
    }

    // Compares with 0, so a null column counts as unlimited. A negative value is neither unlimited
    // nor limited.
    @Override
    public boolean isUnlimitedUsePerOrder() {
        return getMaxUsesPerOrder() == 0;
    }

    @Override
    public boolean isLimitedUsePerOrder() {
        return getMaxUsesPerOrder() > 0;
    }

    // Delegates to the translation provider for the marketingMessage property and passes it the
    // stored text as well.
    @Override
    public String getMarketingMessage() {
        return DynamicTranslationProvider.getValue(this, "marketingMessage", marketingMessage);
    }

    // When the field is null, a fresh empty map is returned and not kept, so entries put into it
    // are lost. When the field is set, the live map is returned and changes go straight to it.
    @Override
    public Map<String, OfferOfferRuleXref> getOfferMatchRules() {
        return offerMatchRules == null ? new HashMap<String, OfferOfferRuleXref>() : offerMatchRules;
    }

    // Covers ORDER_ITEM offers whose target set is null or empty. For them it returns a read-only
    // set holding one new, unsaved xref that links this offer to a criterion of quantity 1. Adding
    // to that set throws UnsupportedOperationException, and the stored field stays empty. In every
    // other case the live field is returned.
    @Override
    public Set<OfferTargetCriteriaXref> getTargetItemCriteria() {
        if (OfferType.ORDER_ITEM.equals(getType()) && CollectionUtils.isEmpty(targetItemCriteria)) {
            // item offers without targets fall back to a single default criterion with quantity 1
            OfferItemCriteria oic = new OfferItemCriteriaImpl();
            oic.setQuantity(1);
            OfferTargetCriteriaXref xref = new OfferTargetCriteriaXrefImpl(this, oic);

            return Collections.unmodifiableSet(Collections.singleton(xref));
        }
        return targetItemCriteria;
    }

    // Null reads as false.
    @Override
    public Boolean isTotalitarianOffer() {
        if (totalitarianOffer == null) {
            return false;
        }
        return totalitarianOffer;
    }

    // Turns null into false on write, so after any call to this setter the field is not null.
    @Override
    public void setTotalitarianOffer(final Boolean totalitarianOffer) {
        if (totalitarianOffer == null) {
            this.totalitarianOffer = false;
        } else {
            this.totalitarianOffer = totalitarianOffer;
        }
    }

    // A null field yields a fresh empty list, which is not stored on the offer.
    @Override
    public List<OfferInfo> getOfferInfos() {
        return offerInfos == null ? new ArrayList<OfferInfo>() : offerInfos;
    }

    // Null stays null. Otherwise the amount is wrapped into Money, with no currency passed to the
    // currency helper.
    @Override
    public Money getQualifyingItemSubTotal() {
        return qualifyingItemSubTotal == null ? null : BroadleafCurrencyUtils.getMoney(qualifyingItemSubTotal, null);
    }

    // Keeps only the amount of the given Money; the Money object itself is not stored.
    @Override
    public void setQualifyingItemSubTotal(final Money qualifyingItemSubTotal) {
        this.qualifyingItemSubTotal = Money.toAmount(qualifyingItemSubTotal);
    }

    // Null reads as false.
    @Override
    public Boolean isRequiresRelatedTargetAndQualifiers() {
        return requiresRelatedTargetAndQualifiers == null ? false : requiresRelatedTargetAndQualifiers;
    }

    // Returns the last element of offerInfos, or null when the list is null or empty. With three
    // infos, for example, the element at index 2 is returned.
    @Override
    public OfferInfo getOfferInfo() {
        return CollectionUtils.isNotEmpty(offerInfos) ? offerInfos.get(offerInfos.size() - 1) : null;
    }

    // Returns null when no image is attached; otherwise returns the URL of the attached media.
    @Override
    public String getImageUrl() {
        return getImage() == null ? null : getImage().getUrl();
    }

    // Null reads as false, and the result is returned boxed.
    @Override
    public Boolean isAbleRestore() {
        return BooleanUtils.toBooleanDefaultIfNull(ableRestore, false);
    }

    // Null reads as true, in line with the admin default for this flag.
    @Override
    public Boolean isExcludeReward() {
        return BooleanUtils.toBooleanDefaultIfNull(excludeReward, true);
    }

    // Null reads as true, in line with the admin default for this flag.
    @Override
    public Boolean isIncludeDiscriminateFee() {
        return BooleanUtils.toBooleanDefaultIfNull(includeDiscriminateFee, true);
    }

    // Returns false for any offer whose type is not FULFILLMENT_GROUP. For offers of that type,
    // the stored fulfillment type must match the argument, and CHECKOUT is used when none is
    // stored. So a FULFILLMENT_GROUP offer with no stored value matches CHECKOUT and nothing else.
    @Override
    public boolean isValidFulfillmentOffer(final FulfillmentOfferType fulfillmentOfferType) {
        if (!EnumTypeUtil.equals(getType(), OfferType.FULFILLMENT_GROUP)) {
            return false;
        }
        return EnumTypeUtil.equals(this.getFulfillmentOfferType(), fulfillmentOfferType);
    }

    // Converts the stored string through EnumTypeUtil; the setter below writes the matching
    // string.
    @Override
    public OfferTimeZoneType getOfferTimeZoneType() {
        return EnumTypeUtil.getEnumType(OfferTimeZoneType.class, offerTimeZoneType);
    }

    // True only when the flag is Boolean.TRUE; null reads as false.
    @Override
    public boolean isTieredOffer() {
        return BooleanUtils.isTrue(getIsTieredOffer());
    }

    @Override
    public void setTieredOffer(boolean tiered) {
        this.isTieredOffer = tiered;
    }

    // Null-safe: passing null clears the stored value.
    @Override
    public void setOfferTimeZoneType(OfferTimeZoneType offerTimeZoneType) {
        this.offerTimeZoneType = offerTimeZoneType == null ? null : offerTimeZoneType.getType();
    }

    // Falls back to CHECKOUT when the stored string gives no type, so rows without a value behave
    // like the admin default.
    @Override
    public FulfillmentOfferType getFulfillmentOfferType() {
        return EnumTypeUtil.getEnumType(FulfillmentOfferType.class, fulfillmentOfferType, FulfillmentOfferType.CHECKOUT);
    }

    // Stores the string form produced by EnumTypeUtil.getType.
    @Override
    public void setFulfillmentOfferType(FulfillmentOfferType fulfillmentOfferType) {
        this.fulfillmentOfferType = EnumTypeUtil.getType(fulfillmentOfferType);
    }

    // Wraps the stored amount into Money through MoneyUtil; null stays null.
    @Override
    public Money getMaxAdjustmentAmount() {
        return maxAdjustmentAmount == null ? null : MoneyUtil.getMoney(maxAdjustmentAmount);
    }

    // Stores the amount of the given Money, extracted through MoneyUtil.
    @Override
    public void setMaxAdjustmentAmount(Money maxAdjustmentAmount) {
        this.maxAdjustmentAmount = MoneyUtil.getAmount(maxAdjustmentAmount);
    }

    // Supplies the offer name as the main entity name required by AdminMainEntity.
    public String getMainEntityName() {
        return getName();
    }

    // Built from the name, availability start, raw type string and value, with id left out.
    // Objects that are equal also share these four values, so they always share a hash code.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).append(getAvailableAt()).append(type).append(value).build();
    }

    // Accepts only objects whose class is this object's class or a subclass of it. It then
    // compares id, name, availability start, raw type string and value. Two unsaved offers with
    // null ids and the same four other values are therefore equal.
    @Override
    public boolean equals(final Object o) {
        if ((o == null) || !(getClass().isAssignableFrom(o.getClass()))) {
            return false;
        }
        OfferImpl that = (OfferImpl) o;
        return new EqualsBuilder().append(id, that.id).append(name, that.name).append(getAvailableAt(), that.getAvailableAt()).append(type, that.type)
                .append(value, that.value).build();
    }

    // Copies this offer within the given context, which creates a clone or returns an existing
    // one. If the context reports that clone as already populated, it is returned untouched, so
    // the copy is filled once per context.
    @Override
    public <G extends Offer> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        // Most scalar values are copied through getters that apply defaults, so the clone gets
        // normalized values. A null priority becomes 2147483646, a null per-order limit becomes 0,
        // null restriction rules become NONE and a null combinable flag becomes false. Fields not
        // set below, such as the fulfillment type, tiers, attributes and max adjustment amount,
        // keep whatever the clone was created with.
        Offer cloned = (Offer) createResponse.getClone();
        cloned.setApplyDiscountToSalePrice(isApplyDiscountToSalePrice());
        // The setter takes a primitive boolean, so passing a null flag would fail on unboxing.
        // Skipping the call leaves the clone's own value in place.
        if (automaticallyAdded != null) {
            cloned.setAutomaticallyAdded(automaticallyAdded);
        }
        cloned.setDescription(description);
        cloned.setDiscountType(getDiscountType());
        cloned.setAvailableUntil(getAvailableUntil());
        cloned.setMaxUsesPerCustomer(maxUsesPerCustomer);
        cloned.setMarketingMessage(marketingMessage);
        cloned.setName(name);
        cloned.setValue(value);
        cloned.setPriority(getPriority());
        cloned.setMaxUsesPerOrder(getMaxUsesPerOrder());
        cloned.setArchived(isArchived());
        cloned.setOfferItemQualifierRuleType(getOfferItemQualifierRuleType());
        cloned.setOfferItemTargetRuleType(getOfferItemTargetRuleType());
        cloned.setCombinableWithOtherOffers(isCombinableWithOtherOffers());
        cloned.setQualifyingItemSubTotal(getQualifyingItemSubTotal());
        cloned.setAvailableAt(getAvailableAt());
        cloned.setRequiresRelatedTargetAndQualifiers(requiresRelatedTargetAndQualifiers);
        // setTotalitarianOffer turns a null value into false on the clone.
        cloned.setTotalitarianOffer(totalitarianOffer);
        cloned.setType(getType());
        cloned.setAbleRestore(ableRestore);
        // The image is shared, not copied, so both offers point to the same media.
        cloned.setImage(image);

        // Each code copies itself through the same context and is appended to the clone's existing
        // list.
        for (OfferCode entry : this.offerCodes) {
            OfferCode clonedEntry = entry.createOrRetrieveCopyInstance(context).getClone();
            cloned.getOfferCodes().add(clonedEntry);
        }

        // Qualifier criteria are copied through the context and added to the clone's existing set.
        for (OfferQualifyingCriteriaXref entry : qualifyingItemCriteria) {
            OfferQualifyingCriteriaXref clonedEntry = entry.createOrRetrieveCopyInstance(context).getClone();
            cloned.getQualifyingItemCriteria().add(clonedEntry);
        }

        // Target criteria are gathered from the field, not the getter, so the default criterion
        // from getTargetItemCriteria is never copied. The new set replaces the clone's set through
        // its setter.
        Set<OfferTargetCriteriaXref> clonedTargetItemCriteria = new HashSet<OfferTargetCriteriaXref>();
        for (OfferTargetCriteriaXref entry : targetItemCriteria) {
            OfferTargetCriteriaXref clonedEntry = entry.createOrRetrieveCopyInstance(context).getClone();
            clonedTargetItemCriteria.add(clonedEntry);
        }
        cloned.setTargetItemCriteria(clonedTargetItemCriteria);

        // Match rules are copied under the same keys into the map that the clone's getter returns.
        for (Map.Entry<String, OfferOfferRuleXref> entry : this.offerMatchRules.entrySet()) {
            OfferOfferRuleXref clonedEntry = entry.getValue().createOrRetrieveCopyInstance(context).getClone();
            cloned.getOfferMatchRules().put(entry.getKey(), clonedEntry);
        }

        // Returns the context's response, which now holds the populated clone.
        return createResponse;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    // Returns the live list, so codes added or removed here are persisted through the cascade.
    @Override
    public List<OfferCode> getOfferCodes() {
        return this.offerCodes;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Media getImage() {
        return this.image;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    // Returns the raw flag, null included, unlike isAutomaticallyAdded.
    public Boolean getAutomaticallyAdded() {
        return this.automaticallyAdded;
    }

    @Override
    public BigDecimal getValue() {
        return this.value;
    }

    // Returns the raw value, null included, while isCombinableWithOtherOffers reads null as false.
    public Boolean getCombinableWithOtherOffers() {
        return this.combinableWithOtherOffers;
    }

    public Boolean getTotalitarianOffer() {
        return this.totalitarianOffer;
    }

    public Boolean getApplyToSalePrice() {
        return this.applyToSalePrice;
    }

    public Boolean getAbleRestore() {
        return this.ableRestore;
    }

    public Boolean getExcludeReward() {
        return this.excludeReward;
    }

    public Boolean getIncludeDiscriminateFee() {
        return this.includeDiscriminateFee;
    }

    // Returns the raw flag; isTieredOffer is the null-safe form.
    public Boolean getIsTieredOffer() {
        return this.isTieredOffer;
    }

    @Override
    public Set<OfferQualifyingCriteriaXref> getQualifyingItemCriteria() {
        return this.qualifyingItemCriteria;
    }

    public Boolean getRequiresRelatedTargetAndQualifiers() {
        return this.requiresRelatedTargetAndQualifiers;
    }

    @Override
    public Map<String, OfferAttribute> getOfferAttributes() {
        return this.offerAttributes;
    }

    @Override
    public List<OfferTier> getOfferTiers() {
        return this.offerTiers;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setOfferCodes(final List<OfferCode> offerCodes) {
        this.offerCodes = offerCodes;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setImage(final Media image) {
        this.image = image;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    // Null is accepted and reads back as 2147483646 from getPriority.
    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }

    @Override
    public void setValue(final java.math.BigDecimal value) {
        this.value = value;
    }

    // Writes the same field as setApplyDiscountToSalePrice but also accepts null, which
    // isApplyDiscountToSalePrice then reads as true.
    public void setApplyToSalePrice(final Boolean applyToSalePrice) {
        this.applyToSalePrice = applyToSalePrice;
    }

    @Override
    public void setAbleRestore(final Boolean ableRestore) {
        this.ableRestore = ableRestore;
    }

    @Override
    public void setExcludeReward(final Boolean excludeReward) {
        this.excludeReward = excludeReward;
    }

    @Override
    public void setIncludeDiscriminateFee(final Boolean includeDiscriminateFee) {
        this.includeDiscriminateFee = includeDiscriminateFee;
    }

    // Accepts null, unlike setTieredOffer; isTieredOffer reads a null flag as false.
    public void setIsTieredOffer(final Boolean isTieredOffer) {
        this.isTieredOffer = isTieredOffer;
    }

    // Null and 0 both count as unlimited through getMaxUsesPerCustomer.
    @Override
    public void setMaxUsesPerCustomer(final Long maxUsesPerCustomer) {
        this.maxUsesPerCustomer = maxUsesPerCustomer;
    }

    @Override
    public void setQualifyingItemCriteria(final Set<OfferQualifyingCriteriaXref> qualifyingItemCriteria) {
        this.qualifyingItemCriteria = qualifyingItemCriteria;
    }

    @Override
    public void setRequiresRelatedTargetAndQualifiers(final Boolean requiresRelatedTargetAndQualifiers) {
        this.requiresRelatedTargetAndQualifiers = requiresRelatedTargetAndQualifiers;
    }

    // Replaces the set. On an ORDER_ITEM offer, an empty set still reads back as the single
    // default criterion.
    @Override
    public void setTargetItemCriteria(final Set<OfferTargetCriteriaXref> targetItemCriteria) {
        this.targetItemCriteria = targetItemCriteria;
    }

    @Override
    public void setOfferMatchRules(final Map<String, OfferOfferRuleXref> offerMatchRules) {
        this.offerMatchRules = offerMatchRules;
    }

    @Override
    public void setOfferAttributes(final Map<String, OfferAttribute> offerAttributes) {
        this.offerAttributes = offerAttributes;
    }

    public void setOfferInfos(final List<OfferInfo> offerInfos) {
        this.offerInfos = offerInfos;
    }

    @Override
    public void setOfferTiers(final List<OfferTier> offerTiers) {
        this.offerTiers = offerTiers;
    }

}
