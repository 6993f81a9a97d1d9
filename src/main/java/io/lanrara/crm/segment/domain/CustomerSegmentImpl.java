/*
 * Maps a customer segment to the T_CUSTOMER_SEG table with joined inheritance and a read-write
 * second-level cache, and describes how the admin screens present and validate each column. Reward
 * values go through guarded accessors. The flag getters turn a stored null into false, and the
 * reward rate is exposed only while the segment is available and rate-enabled, otherwise 0. Match
 * rules live in a map of cross-reference rows owned by this segment, so adding or removing entries
 * is persisted through cascading.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.DerivedVisibleValue;
import io.lanrara.common.presentation.client.ModifiableType;
import io.lanrara.common.util.NumberUtil;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_SEG")
@AdminPresentationClass(friendlyName = "CustomerSegmentImpl", populateToOneFields = PopulateToOneFieldsEnum.FALSE)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerSegment.CACHE_REGION_NAME)
@AdminPresentationMergeOverrides({
	// Priority and creation time come from inherited contracts. These overrides make priority
	// editable, prominent, required and visible, and place it in the grid at 110, between name
	// (100) and code (200). They also drop the creation time from prominence.
	@AdminPresentationMergeOverride(name = "priority", mergeEntries = {
			@AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
			@AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
			@AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 110),
			@AdminPresentationMergeEntry(propertyType = "required", overrideValue = "REQUIRED"),
			@AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL") }),
	@AdminPresentationMergeOverride(name = "created.createdAt", mergeEntries = {
			@AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "false")
	})
})
public class CustomerSegmentImpl  implements CustomerSegment, AdminMainEntity {

	// The key is produced by the IdGenerator named CustomerSegment into column SEG_ID.
	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "CustomerSegment", columnName = "SEG_ID")
	protected Long id;
	
	// Required and add-only, so the name is set when the segment is created; it is also returned
	// as the main entity name.
	@Column(name = "SEG_NAME")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_Name",
		order = 100,
		prominent = true,
		gridOrder = 100,
		requiredOverride = RequiredOverride.REQUIRED,
		modifiableType = ModifiableType.ADD_ONLY)
	protected String name;

	// Required, add-only, checked for uniqueness and limited to letters, digits, hyphen and
	// underscore. For example, VIP_A1 passes and VIP A1 fails on the space.
	@Column(name = "SEG_CODE")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_Code",
		tooltip = "CustomerSegmentImpl_Code_Tooltip",
		order = 200,
		requiredOverride = RequiredOverride.REQUIRED,
		prominent = true,
		gridOrder = 200,
		validationConfigurations = {
			@ValidationConfiguration(validationImplementation = "blUniqueValueValidator", 
				configurationItems = @ConfigurationItem(itemName = "errorMessage", itemValue = "admin.message.error.duplicated.key")),
			@ValidationConfiguration(validationImplementation = "blRegexPropertyValidator", 
				configurationItems = {
					@ConfigurationItem(itemName = "errorMessage", itemValue = "message.error.regex.number.english.ext"),
					@ConfigurationItem(itemName = "regularExpression", itemValue = "^[a-zA-Z0-9-_]*$")
				})
		},
		modifiableType = ModifiableType.ADD_ONLY
	)
	@IndexField
	protected String code;
	
	@Column(name = "SEG_DESC")
	@Text
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_Description", order = 300, largeEntry = true, fieldType = SupportedFieldType.HTML_BASIC)
	protected String description;
	
	// Keyed by each cross-reference's key property and bound back through its customerSegment
	// field. Cascade ALL with orphan removal means removing an entry from this map deletes that
	// row on flush. The admin shows one entry, CUSTOMER, as a simple rule editor over the
	// CUSTOMER_FIELDS rule set.
	@OneToMany(mappedBy = "customerSegment", targetEntity = CustomerSegmentRuleXrefImpl.class, cascade = { CascadeType.ALL }, orphanRemoval = true)
	@MapKey(name = "key")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerSegment.CACHE_REGION_NAME)
	@AdminPresentationMapFields(
		toOneTargetProperty = "customerSegmentRule",
		toOneParentProperty = "customerSegment",
		mapDisplayFields = {
			@AdminPresentationMapField(
				fieldName = "CUSTOMER",
				fieldPresentation = @AdminPresentation(
					fieldType = SupportedFieldType.RULE_SIMPLE,
					order = 1200,
					ruleIdentifier = "CUSTOMER_FIELDS",
					friendlyName = "CustomerSegmentImpl_MatchRule",
					group = @AdminPresentationGroup(name = "CustomerSegmentImpl_Identifier", order = 2000000))
			)
		}
	)
	protected Map<String, CustomerSegmentRuleXref> customerSegmentMatchRules = new HashMap<String, CustomerSegmentRuleXref>();
	
	// A null flag reads as false in isRewardRateAble, which in turn makes getRewardRate return 0.
	// The derivedVisible setting names rewardRate with the value true.
	@Column(name = "REWARD_RATE_ABLE")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_RewardRateAble", 
		tooltip = "CustomerSegmentImpl_RewardRateAble_Tooltip", 
		group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
		order = 100,
		derivedVisible = @DerivedVisibleValue(
			value = "true",
			derivedPropertyName = "rewardRate"))
	protected Boolean rewardRateAble;
	
	// The stored value is returned by getRewardRate only while the segment is available and
	// rate-enabled; it is checked by the percent validator named here.
	@Column(name = "REWARD_RATE", precision = 2, scale = 2)
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_RewardRate", 
		tooltip = "CustomerSegmentImpl_RewardRate_Tooltip", 
		group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
		order = 200,
		dependentVisible = true,
		validationConfigurations = {
			@ValidationConfiguration(validationImplementation = "rcmPercentValueValidator")
		})
	protected Integer rewardRate;
	
	// Both combinability flags start as false on new instances rather than null, matching their
	// admin default value.
	@Column(name = "REWARD_RANK_COMBINABLE")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_RewardRankCombinable",
		tooltip = "CustomerSegmentImpl_RewardRankCombinable_Tooltip", 
		group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
		order = 300,
		dependentVisible = true,
		defaultValue = "false")
	protected Boolean rewardRankCombinable = false;
	
	@Column(name = "REWARD_COMBINABLE")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_RewardCombinable",
		tooltip = "CustomerSegmentImpl_RewardCombinable_Tooltip", 
		group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
		order = 300,
		dependentVisible = true,
		defaultValue = "false")
	protected Boolean rewardCombinable = false;
	
	// Returns the segment name as the main entity name required by AdminMainEntity.
	@Override
	public String getMainEntityName() {
		return getName();
	}
	
	// BooleanUtils maps a stored null to false, so an unset flag behaves as off.
	@Override
	public boolean isRewardRateAble() {
		return BooleanUtils.toBooleanDefaultIfNull(rewardRateAble, false);
	}
	
	// Passes the stored rate through NumberUtil.getInteger only when both isAvailable and
	// isRewardRateAble hold; otherwise returns 0. Example: rewardRate 5 with rewardRateAble null
	// yields 0, and the same segment with the flag true but failing isAvailable also yields 0.
	@Override
	public Integer getRewardRate() {
		if (isAvailable() && isRewardRateAble()) {
			return NumberUtil.getInteger(rewardRate);
		}
		return 0;
	}
	
	@Override
	public boolean isRewardRankCombinable() {
		return BooleanUtils.toBooleanDefaultIfNull(rewardRankCombinable, false);
	}
	
	@Override
	public boolean isRewardCombinable() {
		return BooleanUtils.toBooleanDefaultIfNull(rewardCombinable, false);
	}
	
	// Available only when the inherited isActive check passes and then the inherited
	// isAvailableNow check passes. An inactive segment returns false without calling
	// isAvailableNow.
	@Override
	public boolean isAvailable() {
		boolean active = isActive();
		if (!active) {
			return false;
		}
		return isAvailableNow();
	}
	
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	// Returns the field itself rather than a copy, so changes made to it are persisted through the
	// cascade. Its contents may load lazily, which is why the service touches it inside a try.
	@Override
	public Map<String, CustomerSegmentRuleXref> getCustomerSegmentMatchRules() {
		return customerSegmentMatchRules;
	}

	// These raw accessors return the stored Boolean, null included, unlike the is-prefixed getters
	// that map null to false.
	public Boolean getRewardRateAble() {
		return rewardRateAble;
	}

	public Boolean getRewardRankCombinable() {
		return rewardRankCombinable;
	}

	public Boolean getRewardCombinable() {
		return rewardCombinable;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public void setCode(final String code) {
		this.code = code;
	}

	@Override
	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public void setCustomerSegmentMatchRules(final Map<String, CustomerSegmentRuleXref> customerSegmentMatchRules) {
		this.customerSegmentMatchRules = customerSegmentMatchRules;
	}

	// Accepts null; readers of the flag then see false.
	@Override
	public void setRewardRateAble(final Boolean rewardRateAble) {
		this.rewardRateAble = rewardRateAble;
	}

	@Override
	public void setRewardRate(final Integer rewardRate) {
		this.rewardRate = rewardRate;
	}

	@Override
	public void setRewardRankCombinable(final Boolean rewardRankCombinable) {
		this.rewardRankCombinable = rewardRankCombinable;
	}

	@Override
	public void setRewardCombinable(final Boolean rewardCombinable) {
		this.rewardCombinable = rewardCombinable;
	}


}
