/*
 * A JPA entity that stores customer ranks in T_CUSTOMER_RANK, using joined inheritance and a
 * read-write second-level cache region. Its admin annotations split the form into a reward group
 * (order 1400) and a ranking group (order 1600), and they link fields: rewardRateAble controls
 * whether rewardRate is shown, and autoRank controls whether the ranking schedule and the CUSTOMER
 * rule are shown. Lombok generates most accessors. The explicit getters replace null flags with
 * false and return a reward rate of 0 unless rewards are enabled.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.DerivedVisibleValue;
import io.lanrara.common.presentation.EvictCacheRegion;
import io.lanrara.common.util.NumberUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Evicts the cache region on every admin merge, so cached ranks do not go stale after an edit. The
 * named query loads a rank's rule cross-references by its RANK_ID parameter. Equality uses only id
 * and name, so two unsaved ranks with a null id and the same name compare equal.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK")
@Description(name = "CustomerRank")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerRank.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "CustomerRank", evictCacheRegionOnMerge = @EvictCacheRegion(CustomerRank.CACHE_REGION_NAME))
@AdminPresentationMergeOverrides({
        // Adjusts inherited properties for the admin form. Priority and externalId become editable
        // and prominent, and priority is required. The "rankImage." entry hides the whole image
        // association, while the "rankImage.url" entry brings back only its URL, at order 2000 and
        // not required. The repeat-period fields and dueDay get rank-specific labels and tooltips
        // and are marked dependentVisible, the same flag used on the ranking dates that autoRank
        // controls.
        @AdminPresentationMergeOverride(
                name = "priority",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                        @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                        @AdminPresentationMergeEntry(propertyType = "required", overrideValue = "REQUIRED"),
                        @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "externalId",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                        @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                        @AdminPresentationMergeEntry(propertyType = "group", overrideValue = "Group_General"),
                        @AdminPresentationMergeEntry(propertyType = "tab", overrideValue = "Tab_General"),
                        @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "rankImage.",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true),
                }
        ),
        @AdminPresentationMergeOverride(
                name = "rankImage.url",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 2000),
                        @AdminPresentationMergeEntry(propertyType = "prominent", booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_RankImage"),
                        @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "NOT_REQUIRED"),
                }
        ),
        @AdminPresentationMergeOverride(
                name = "repeatPeriodType",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_PeriodType"),
                        @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_PeriodType_Tooltip")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "repeatPeriod",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_Period"),
                        @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_Period_Tooltip")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "periodBaseDate",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_PeriodBaseDate"),
                        @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_PeriodBaseDate_Tooltip")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "periodMonthDay",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_PeriodMonthDay"),
                        @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_PeriodMonthDay_Tooltip")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "dueDay",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "CustomerRankImpl_RankingDay"),
                        @AdminPresentationMergeEntry(propertyType = "dependentVisible", booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "CustomerRankImpl_RankingDay_Tooltip")
                }
        ),
})
@NamedQueries(
        @NamedQuery(name = "RCM_READ_CUSTOMER_RANK_RULES", query = "select xref from io.lanrara.crm.rank.domain.CustomerRankRuleXref xref where xref.customerRank.id = :RANK_ID")
)
@Getter
@Setter
@EqualsAndHashCode(of = {"id", "name"})
public class CustomerRankImpl implements CustomerRank {

    // The key is drawn from the CustomerRank generator into column RANK_ID.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerRank", columnName = "RANK_ID")
    protected Long id;


    // Required and translatable. gridOrder 1000 makes it the first grid column, ahead of autoRank
    // at 2000 and priority at 3000.
    @Column(name = "NAME")
    @Description(name = "CustomerRankImpl_Name")
    @AdminPresentation(
            friendlyName = "CustomerRankImpl_Name",
            tooltip = "CustomerRankImpl_Name_Tooltip",
            order = 1000,
            prominent = true,
            gridOrder = 1000,
            requiredOverride = RequiredOverride.REQUIRED,
            translatable = true
    )
    protected String name;

    // Cascades only merge and persist, so a new Media is saved along with the rank, but deleting
    // the rank leaves the media row in place. The admin form shows this field only through the
    // rankImage overrides on the class.
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media rankImage;

    // Shown as a large text entry in the admin form.
    @Column(name = "DESCRIPTION")
    @Text
    @Description(name = "CustomerRankImpl_Description")
    @AdminPresentation(
            friendlyName = "CustomerRankImpl_Description",
            order = 3000,
            largeEntry = true,
            tooltip = "CustomerRankImpl_Description_Tooltip"
    )
    protected String description;

    // The column may be null. isRewardRateAble reads null as false. Setting this field to true in
    // the form reveals rewardRate.
    @Column(name = "REWARD_RATE_ABLE")
    @AdminPresentation(
            friendlyName = "CustomerRankImpl_RewardRateAble",
            tooltip = "CustomerRankImpl_RewardRateAble_Tooltip",
            group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
            order = 100,
            derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = "rewardRate")
    )
    protected Boolean rewardRateAble;

    // Checked by the rcmPercentValueValidator bean when saved from the admin form. Callers should
    // read it through getRewardRate, which returns 0 while rewards are disabled, whatever value is
    // stored here.
    @Column(name = "REWARD_RATE", precision = 2, scale = 2)
    @AdminPresentation(
            friendlyName = "CustomerRankImpl_RewardRate",
            tooltip = "CustomerRankImpl_RewardRate_Tooltip",
            group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
            order = 200,
            dependentVisible = true,
            validationConfigurations = @ValidationConfiguration(validationImplementation = "rcmPercentValueValidator")
    )
    protected Integer rewardRate;

    // Defaults to false for new ranks. When true, it reveals repeatPeriodType, both ranking dates,
    // and the CUSTOMER display field of customerRankRuleXrefs, which the last derived name picks
    // out of the map.
    @Column(name = "AUTO_RANK")
    @Description(name = "CustomerRankImpl_AutoRank")
    @AdminPresentation(
            friendlyName = "CustomerRankImpl_AutoRank",
            tooltip = "CustomerRankImpl_AutoRank_Tooltip",
            order = 1000,
            prominent = true,
            gridOrder = 2000,
            derivedVisible = @DerivedVisibleValue(
                    value = "true",
                    derivedPropertyName = {
                            "repeatPeriodType", "startRankingDate", "lastRankingDate", "customerRankRuleXrefs---CUSTOMER"
                    }
            ),
            defaultValue = "false",
            group = @AdminPresentationGroup(name = "Group_Rank", order = 1600)
    )
    protected Boolean autoRank;

    // The admin form fills this with the current date for a new rank and edits it as a local
    // date-time.
    @Column(name = "START_RANKING_DATE")
    @AdminPresentation(
            friendlyName = "CustomerRankImpl_StartRankingDate",
            order = 4000,
            tooltip = "CustomerRankImpl_StartRankingDate_Tooltip",
            dependentVisible = true,
            fieldType = SupportedFieldType.DATETIME_LOCAL,
            defaultValue = "today",
            group = @AdminPresentationGroup(name = "Group_Rank", order = 1600)
    )
    protected LocalDateTime startRankingDate;

    // Read-only in the admin form, so it can only change through the setter.
    @Column(name = "LAST_RANKING_DATE")
    @AdminPresentation(
            friendlyName = "CustomerRankImpl_LastRankingDate",
            order = 5000,
            tooltip = "CustomerRankImpl_LastRankingDate_Tooltip",
            dependentVisible = true,
            fieldType = SupportedFieldType.DATETIME_LOCAL,
            readOnly = true,
            group = @AdminPresentationGroup(name = "Group_Rank", order = 1600)
    )
    protected LocalDateTime lastRankingDate;

    // Keyed by each cross-reference's key property. Each cross-reference owns the foreign key
    // through its customerRank property. Cascade ALL together with orphanRemoval means that
    // removing a map entry deletes its row. The admin form edits only the CUSTOMER entry, as a
    // simple rule over CUSTOMER_FIELDS. The field starts as an empty map, so getRuleExpressions on
    // a new rank returns an empty result.
    @OneToMany(mappedBy = "customerRank", targetEntity = CustomerRankRuleXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CACHE_REGION_NAME)
    @AdminPresentationMapFields(
            toOneTargetProperty = "customerRankRule",
            toOneParentProperty = "customerRank",
            mapDisplayFields = {
                    @AdminPresentationMapField(
                            fieldName = "CUSTOMER",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 4000,
                                    group = @AdminPresentationGroup(name = "Group_Rank", order = 1600),
                                    ruleIdentifier = "CUSTOMER_FIELDS",
                                    friendlyName = "CustomerRankImpl_CustomerRankRule"
                            )
                    )
            }
    )
    protected Map<String, CustomerRankRuleXref> customerRankRuleXrefs = new HashMap<>();

    // Loaded lazily, in batches of up to 10 rank collections per fetch. It cascades ALL but has no
    // orphanRemoval, so removing an element from the list does not on its own delete that
    // cross-reference row.
    @OneToMany(mappedBy = "customerRank", targetEntity = CustomerRankRewardXrefImpl.class, cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @BatchSize(size = 10)
    @AdminPresentationCollection(
            friendlyName = "CustomerRankImpl_CustomerRankRewardXrefs",
            group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
            order = 10000
    )
    protected List<CustomerRankRewardXref> customerRankRewardXrefs = new ArrayList<>();

    @Override
    public boolean isRewardRateAble() {
        // Treats null as false, so a rank whose flag was never set has rewards disabled.
        return BooleanUtils.toBooleanDefaultIfNull(this.rewardRateAble, false);
    }

    // Returns the stored rate only when rewards are enabled, falling back through
    // NumberUtil.getInteger with a default of 0. For example, with rewardRateAble null and
    // rewardRate 5, the result is 0.
    @Override
    public Integer getRewardRate() {
        if (this.isRewardRateAble()) {
            return NumberUtil.getInteger(this.rewardRate, 0);
        }
        return 0;
    }

    // Returns the rank's name unchanged as its main entity name.
    public String getMainEntityName() {
        return this.getName();
    }

    @Override
    public Boolean getAutoRank() {
        // Never returns null: a null autoRank comes back as false, so callers can unbox the result
        // directly.
        return BooleanUtils.toBoolean(this.autoRank);
    }

}
