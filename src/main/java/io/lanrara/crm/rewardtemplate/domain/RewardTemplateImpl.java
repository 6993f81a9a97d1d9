/*
 * A JPA entity for a reward template, stored in T_REWARD_TEMPLATE with joined inheritance and a
 * read-write second-level cache region. Its three enum-valued properties are kept as strings in
 * their columns and converted through EnumTypeUtil in the getters and setters; repeatable type and
 * period type fall back to ALWAYS and THIS_MONTH. The admin presentation annotations drive the
 * edit form: each template type, repeat type or period type shows or hides dependent fields, and a
 * conditional validator requires repeatDifference for the counted period types. Rewards, rules and
 * histories hang off the template as one-to-many children; rules are keyed by their key property
 * and are removed when they leave the map.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.ConfigurationItemDetail;
import io.lanrara.common.presentation.DerivedVisibleValue;
import io.lanrara.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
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
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The merge overrides hide every field of the logo image, then show only its url, at order 3000,
 * with its own label and not required. The entity is also an AdminMainEntity, so the admin names
 * each record by getMainEntityName.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = RewardTemplate.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "RewardTemplateImpl", populateToOneFields = PopulateToOneFieldsEnum.FALSE)
@SuppressWarnings(value = "deprecation")
@AdminPresentationMergeOverrides({@AdminPresentationMergeOverride(name = "logoImage.", mergeEntries = @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true)),
        @AdminPresentationMergeOverride(name = "logoImage.url", mergeEntries = {@AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false), @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 3000),
                @AdminPresentationMergeEntry(propertyType = "prominent", booleanOverrideValue = false), @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "RewardTemplateImpl_ProfileImage"),
                @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "NOT_REQUIRED")})})
public class RewardTemplateImpl implements RewardTemplate, AdminMainEntity {

    /**
     * ID
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardTemplate", columnName = "TEMPLATE_ID")
    protected Long id;
    /**
     * 이름
     */
    @Column(name = "TEMPLATE_NAME")
    @AdminPresentation(friendlyName = "RewardTemplateImpl_Name",
            prominent = true, gridOrder = 100, order = 100, requiredOverride = RequiredOverride.REQUIRED)
    protected String name;
    /**
     * 설명
     */
    @Column(name = "TEMPLATE_DESC")
    @Text
    @AdminPresentation(friendlyName = "RewardTemplateImpl_Description", order = 200)
    protected String description;
    /**
     * 로고 이미지
     */
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media logoImage;
    /**
     * 알림 메시지
     */
    @Column(name = "NOTICE_MESSAGE")
    @AdminPresentation(friendlyName = "RewardTemplateImpl_NoticeMessage",
            tooltip = "RewardTemplateImpl_NoticeMessage_Tooltip", order = 300)
    protected String noticeMessage;
    /**
     * 보상 템플릿 유형
     */
    @Column(name = "TEMPLATE_TYPE")
    @AdminPresentation(friendlyName = "RewardTemplateImpl_RewardTemplateType",
            tooltip = "RewardTemplateImpl_RewardTemplateType_Tooltip",
            prominent = true, gridOrder = 300, order = 300, requiredOverride = RequiredOverride.REQUIRED,
            modifiableType = ModifiableType.ADD_ONLY,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType",
            derivedVisible = @DerivedVisibleValue(value = "REVIEW_SUBMITTED", derivedPropertyName = "rewardTemplateRuleXrefs---REVIEW"))
    protected String rewardTemplateType;
    /**
     * 보상 템플릿 반복 유형
     */
    @Column(name = "REPEATABLE_TYPE")
    @AdminPresentation(friendlyName = "RewardTemplateImpl_RewardTemplateRepeatableType",
            tooltip = "RewardTemplateImpl_RewardTemplateRepeatableType_Tooltip",
            prominent = true, gridOrder = 400, order = 400,
            group = @AdminPresentationGroup(name = "Group_RewardCondition", order = 1410),
            requiredOverride = RequiredOverride.REQUIRED, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            defaultValue = "ALWAYS",
            broadleafEnumeration = "io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType",
            derivedVisible = @DerivedVisibleValue(value = "PERIODIC", derivedPropertyName = "repeatTimePeriodType"))
    protected String rewardTemplateRepeatableType;
    /**
     * 반복 시간 주기 유형
     */
    @Column(name = "REPEAT_TIME_PERIOD_TYPE")
    @AdminPresentation(friendlyName = "RewardTemplateImpl_RepeatTimePeriodType", order = 500, gridOrder = 500,
            prominent = true,
            group = @AdminPresentationGroup(name = "Group_RewardCondition", order = 1410),
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, dependentVisible = true,
            broadleafEnumeration = "io.lanrara.common.util.type.LimitTimePeriodType",
            defaultValue = "THIS_MONTH",
            tooltip = "RewardTemplateImpl_RepeatTimePeriodType_Tooltip",
            availableEnumTypes = {"DAYS", "MONTHS", "YEARS", "HOURS", "TODAY", "THIS_MONTH", "THIS_YEAR"},
            requiredOverride = RequiredOverride.REQUIRED,
            derivedVisible = @DerivedVisibleValue(value = {"DAYS", "MONTHS", "YEARS", "HOURS"}, derivedPropertyName = "repeatDifference"),
            validationConfigurations = @ValidationConfiguration(
                    validationImplementation = "rcmConditionalRequiredValidator",
                    configurationItems = @ConfigurationItem(
                            itemDetails = {
                                    @ConfigurationItemDetail(itemName = "DAYS:repeatDifference",
                                            itemValue = "error.message.field.conditional.required.per.days"),
                                    @ConfigurationItemDetail(itemName = "MONTHS:repeatDifference",
                                            itemValue = "error.message.field.conditional.required.per.months"),
                                    @ConfigurationItemDetail(itemName = "YEARS:repeatDifference",
                                            itemValue = "error.message.field.conditional.required.yearly"),
                                    @ConfigurationItemDetail(itemName = "HOURS:repeatDifference",
                                            itemValue = "error.message.field.conditional.required")
                            }
                    )
            ))
    protected String repeatTimePeriodType;
    /**
     * 반복 차이
     */
    @Column(name = "REPEAT_DIFFERENCE")
    @AdminPresentation(friendlyName = "RewardTemplateImpl_RepeatDifference", order = 600,
            dependentVisible = true,
            group = @AdminPresentationGroup(name = "Group_RewardCondition", order = 1410),
            tooltip = "RewardTemplateImpl_RepeatDifference_Tooltip",
            validationConfigurations = @ValidationConfiguration(
                    validationImplementation = "rcmIsPositiveNumberValidator"))
    protected Integer repeatDifference;
    /**
     * 보상 템플릿 보상 목록
     */
    @OneToMany(mappedBy = "rewardTemplate", targetEntity = RewardTemplateRewardXrefImpl.class,
            cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @BatchSize(size = 10)
    @AdminPresentationCollection(friendlyName = "RewardTemplateImpl_RewardTemplateRewardXrefs",
            group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
            order = 1000)
    protected List<RewardTemplateRewardXref> rewardTemplateRewardXrefs = new ArrayList<>();
    /**
     * 보상 템플릿 조건 목록
     */
    @OneToMany(mappedBy = "rewardTemplate", targetEntity = RewardTemplateRuleXrefImpl.class,
            cascade = {CascadeType.ALL}, orphanRemoval = true, fetch = FetchType.EAGER)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerRankElements")
    @AdminPresentationMapFields(
            toOneTargetProperty = "rewardTemplateRule",
            toOneParentProperty = "rewardTemplate",
            mapDisplayFields = {
                    @AdminPresentationMapField(fieldName = "CUSTOMER",
                            fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 4000,
                                    group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
                                    ruleIdentifier = "CUSTOMER_FIELDS",
                                    friendlyName = "RewardTemplateImpl_CustomerRule")),
                    @AdminPresentationMapField(fieldName = "REVIEW",
                            fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 4000, group = @AdminPresentationGroup(value = "Group_Reward",
                                    order = 1400),
                                    ruleIdentifier = "REVIEW_FIELDS",
                                    friendlyName = "RewardTemplateImpl_ReviewRule"))
            })
    protected Map<String, RewardTemplateRuleXref> rewardTemplateRuleXrefs = new HashMap<>();
    /**
     * 보상 템플릿 후보자 히스토리 목록
     */
    @OneToMany(mappedBy = "rewardTemplate", targetEntity = RewardTemplateHistoryImpl.class,
            cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @BatchSize(size = 10)
    @AdminPresentationCollection(tab = "Tab_RewardHistory", tabOrder = 1210,
            friendlyName = "RewardTemplateImpl_RewardTemplateHistories",
            group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
            order = 10000, readOnly = true)
    protected List<RewardTemplateHistory> rewardTemplateHistories;

    /**
     * 보상 템플릿 유형
     *
     * @return 보상 템플릿 유형
     */
    @Override
    public RewardTemplateType getRewardTemplateType() {
        // Turns the stored string back into a RewardTemplateType. Unlike the repeatable type and
        // the period type getters, no fallback value is passed here.
        return EnumTypeUtil.getEnumType(RewardTemplateType.class, rewardTemplateType);
    }
    /**
     * 보상 템플릿 유형 처리
     * @param rewardTemplateType 보상 템플릿 유형
     */
    @Override
    public void setRewardTemplateType(RewardTemplateType rewardTemplateType) {
        // Stores only the string key of the type. The admin field is ADD_ONLY, and choosing
        // REVIEW_SUBMITTED is what makes the REVIEW rule entry of rewardTemplateRuleXrefs visible
        // on the form.
        this.rewardTemplateType = EnumTypeUtil.getType(rewardTemplateType);
    }
    /**
     * 주요 엔티티 이름
     * @return 주요 엔티티 이름
     */
    @Override
    public String getMainEntityName() {
        // The admin shows the template name as the record's display name. A template with no name
        // set yields null here.
        return this.getName();
    }
    /**
     * 반복 시간 주기 유형 조회
     * @return 반복 시간 주기 유형
     */
    @Override
    public LimitTimePeriodType getRepeatTimePeriodType() {
        // The THIS_MONTH fallback matches the field's admin defaultValue, so a template saved
        // without a period type reads the same as one saved with the default. The result, together
        // with repeatDifference, is what RewardTemplate.getPreviousPeriodicStartedAt uses to
        // compute a period start.
        return EnumTypeUtil.getEnumType(LimitTimePeriodType.class, this.repeatTimePeriodType, LimitTimePeriodType.THIS_MONTH);
    }
    /**
     * 반복 시간 주기 유형 설정 처리
     * @param repeatTimePeriodType 반복 시간 주기 유형
     */
    @Override
    public void setRepeatTimePeriodType(LimitTimePeriodType repeatTimePeriodType) {
        // The cast pins the call to the getType overload that accepts an EnumType. Only DAYS,
        // MONTHS, YEARS, HOURS, TODAY, THIS_MONTH and THIS_YEAR are offered in the admin. The
        // first four also require repeatDifference.
        this.repeatTimePeriodType = EnumTypeUtil.getType((EnumType) repeatTimePeriodType);
    }
    /**
     * 보상 템플릿 반복 유형 조회
     *
     * @return 보상 템플릿 반복 유형
     */
    @Override
    public RewardTemplateRepeatableType getRewardTemplateRepeatableType() {
        // ALWAYS is passed as the fallback, matching the admin defaultValue. isAlwaysRepeatable
        // calls equals on this result and relies on getting a value back.
        return EnumTypeUtil.getEnumType(RewardTemplateRepeatableType.class, this.rewardTemplateRepeatableType, RewardTemplateRepeatableType.ALWAYS);
    }
    /**
     * 보상 템플릿 반복 유형 설정 처리
     * @param rewardTemplateRepeatableType 보상 템플릿 반복 유형
     */
    @Override
    public void setRewardTemplateRepeatableType(RewardTemplateRepeatableType rewardTemplateRepeatableType) {
        // Only PERIODIC makes the period type field visible on the form. For ALWAYS or NEVER the
        // period settings are kept but hidden.
        this.rewardTemplateRepeatableType = EnumTypeUtil.getType(rewardTemplateRepeatableType);
    }
    /**
     * 항상 반복 가능 여부
     *
     * @return 항상 반복 가능 여부
     */
    @Override
    public boolean isAlwaysRepeatable() {
        // True only when the resolved repeatable type is ALWAYS. Because of the getter's fallback,
        // a template whose REPEATABLE_TYPE column was never written also counts as always
        // repeatable. For the same template, the static getPreviousPeriodicStartedAt returns null,
        // whereas NEVER yields LocalDateTime.MIN.
        return this.getRewardTemplateRepeatableType().equals(RewardTemplateRepeatableType.ALWAYS);
    }
    /**
     * ID 조회
     * @return ID
     */
    @Override
    public Long getId() {
        return id;
    }
    /**
     * 이름 조회
     * @return 이름
     */
    @Override
    public String getName() {
        return name;
    }
    /**
     * 설명 조회
     * @return 설명
     */
    @Override
    public String getDescription() {
        return description;
    }
    /**
     * 로고 이미지 조회
     * @return 로고 이미지
     */
    @Override
    public Media getLogoImage() {
        return logoImage;
    }
    /**
     * 알림 메시지 조회
     * @return 알림 메시지
     */
    @Override
    public String getNoticeMessage() {
        return noticeMessage;
    }
    /**
     * 반복 차이 조회
     * @return 반복 차이
     */
    @Override
    public Integer getRepeatDifference() {
        // The admin checks this value with the positive-number validator and requires it only when
        // the period type is DAYS, MONTHS, YEARS or HOURS. It is the count that the period type
        // steps back by, such as 3 with DAYS.
        return repeatDifference;
    }
    /**
     * 보상 템플릿 보상 목록 조회
     * @return 보상 템플릿 보상 목록
     */
    @Override
    public List<RewardTemplateRewardXref> getRewardTemplateRewardXrefs() {
        // Returns the live list. Changes to it cascade with CascadeType.ALL, and lazy loads fetch
        // in batches of 10 owners.
        return rewardTemplateRewardXrefs;
    }
    /**
     * 보상 템플릿 조건 목록 조회
     * @return 보상 템플릿 조건 목록
     */
    @Override
    public Map<String, RewardTemplateRuleXref> getRewardTemplateRuleXrefs() {
        // Returns the live map, keyed by each xref's key property, with entries such as CUSTOMER
        // and REVIEW. The map is loaded eagerly with the template.
        return rewardTemplateRuleXrefs;
    }
    /**
     * 보상 템플릿 후보자 히스토리 목록 조회
     * @return 보상 템플릿 후보자 히스토리 목록
     */
    @Override
    public List<RewardTemplateHistory> getRewardTemplateHistories() {
        // Unlike the other two collections this field has no initializer, so a newly constructed
        // template returns null until a list is set or loaded.
        return rewardTemplateHistories;
    }
    /**
     * ID 설정 처리
     * @param id ID
     */
    public void setId(Long id) {
        // Not declared on RewardTemplate. The field's identifier is otherwise configured through
        // the IdGenerator annotation with the RewardTemplate generator name.
        this.id = id;
    }
    /**
     * 이름 설정 처리
     * @param name 이름
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }
    /**
     * 설명 설정 처리
     * @param description 설명
     */
    @Override
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * 로고 이미지 설정 처리
     * @param logoImage 로고 이미지
     */
    @Override
    public void setLogoImage(Media logoImage) {
        this.logoImage = logoImage;
    }
    /**
     * 알림 메시지 설정 처리
     * @param noticeMessage 알림 메시지
     */
    @Override
    public void setNoticeMessage(String noticeMessage) {
        this.noticeMessage = noticeMessage;
    }
    /**
     * 반복 차이 설정 처리
     * @param repeatDifference 반복 차이
     */
    @Override
    public void setRepeatDifference(Integer repeatDifference) {
        // Stored as given, including null or a non-positive number. The positive check is applied
        // only by the admin validator.
        this.repeatDifference = repeatDifference;
    }
    /**
     * 보상 템플릿 보상 목록 설정 처리
     * @param rewardTemplateRewardXrefs 보상 템플릿 보상 목록
     */
    @Override
    public void setRewardTemplateRewardXrefs(List<RewardTemplateRewardXref> rewardTemplateRewardXrefs) {
        // Replaces the list reference outright, unlike the rule setter, which fills the existing
        // map in place.
        this.rewardTemplateRewardXrefs = rewardTemplateRewardXrefs;
    }
    /**
     * 보상 템플릿 조건 목록 설정 처리
     * @param rewardTemplateRuleXrefs 보상 템플릿 조건 목록
     */
    @Override
    public void setRewardTemplateRuleXrefs(Map<String, RewardTemplateRuleXref> rewardTemplateRuleXrefs) {
        // The identity check matters when a caller passes back the map it got from the getter.
        // Without it, clear would empty that same map before putAll, and every rule would be lost.
        if (this.rewardTemplateRuleXrefs != rewardTemplateRuleXrefs) {
            // The existing map instance is kept because the collection uses orphanRemoval.
            // Hibernate fails on flush when an orphan-removal collection it manages is swapped for
            // a new reference, while entries removed in place are deleted as orphans.
            this.rewardTemplateRuleXrefs.clear();
            // Passing null leaves the map empty, so every current rule xref becomes an orphan.
            if (rewardTemplateRuleXrefs != null) {
                // Entries are copied under the caller's keys, which should equal each xref's key
                // property given the MapKey mapping. For example, passing only a CUSTOMER entry to
                // a map that holds CUSTOMER and REVIEW leaves just CUSTOMER, and the REVIEW xref
                // is deleted on flush.
                this.rewardTemplateRuleXrefs.putAll(rewardTemplateRuleXrefs);
            }
        }
    }
    /**
     * 보상 템플릿 후보자 히스토리 목록 설정 처리
     * @param rewardTemplateHistories 보상 템플릿 후보자 히스토리 목록
     */
    @Override
    public void setRewardTemplateHistories(List<RewardTemplateHistory> rewardTemplateHistories) {
        // Replaces the reference directly. The admin shows this collection read-only on its own
        // history tab, so edits come only through code.
        this.rewardTemplateHistories = rewardTemplateHistories;
    }

}
