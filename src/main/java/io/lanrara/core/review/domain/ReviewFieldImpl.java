/*
 * Maps one question or rating item of a review configuration as a JPA entity in its own joined
 * table, cached read-write in the shared review region. Admin annotations tie its flags to form
 * visibility. The subjective flag reveals the subjective title and description, and the
 * simple-rate flag chooses between a rate count and an option list. Getters turn null flags into
 * false and pass text fields through dynamic translation. Options are owned and eagerly loaded,
 * and stored answer values are removed together with the field.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.DerivedVisibleValue;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang.BooleanUtils;
import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FIELD")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "ReviewFieldImpl_baseClass")
public class ReviewFieldImpl implements ReviewField {

    /**
     * Primary key from the named generator into REVIEW_FIELD_ID.
     */
    @Id
    @IdGenerator(value = "ReviewFieldId", columnName = "REVIEW_FIELD_ID")
    protected Long id;

    /**
     * Owning side of ReviewConfigImpl.reviewFields, so this reference is what writes
     * REVIEW_CONFIG_ID. It may be null because optional keeps its default. Merge and persist
     * cascade up to the config.
     */
    @ManyToOne(targetEntity = ReviewConfigImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @Description(name = "ReviewSummary ID", comment = "매핑된 Product ID")
    @JoinColumn(name = "REVIEW_CONFIG_ID")
    @AdminPresentation(excluded = true)
    protected ReviewConfig reviewConfig;

    /**
     * Required in the admin form and marked translatable; getName serves it through the
     * translation lookup under the key "name".
     */
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_Name"
            , tooltip = "ReviewFieldImpl_Name_Tooltip"
            , order = 100
            , gridOrder = 100
            , prominent = true
            , requiredOverride = RequiredOverride.REQUIRED
            , translatable = true)
    protected String name;

    /**
     * Large basic-HTML entry, translatable; getDescription reads it under the key "description".
     */
    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_Description"
            , tooltip = "ReviewFieldImpl_Description_Tooltip"
            , order = 2000
            , largeEntry = true
            , fieldType = SupportedFieldType.HTML_BASIC
            , translatable = true)
    protected String description;

    /**
     * Nullable; getRequired maps null to false, so an unset field is optional.
     */
    @Column(name = "IS_REQUIRED")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_Required"
            , tooltip = "ReviewFieldImpl_Required_Tooltip"
            , order = 3000, gridOrder = 3000
            , prominent = true)
    protected Boolean required;

    /**
     * When this value is true, the admin form shows subjectiveTitle and subjectiveDescription,
     * both declared dependentVisible, so they stay hidden otherwise.
     */
    @Column(name = "IS_SUBJECTIVE")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_Subjective"
            , tooltip = "ReviewFieldImpl_Subjective_Tooltip"
            , order = 4000
            , derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = {"subjectiveTitle", "subjectiveDescription"}))
    protected Boolean subjective;

    /**
     * Only shown in admin while subjective is true; its value is kept even when hidden.
     */
    @Column(name = "SUBJ_TITLE")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_SubjectiveTitle"
            , tooltip = "ReviewFieldImpl_SubjectiveTitle_Tooltip"
            , order = 4100
            , dependentVisible = true)
    protected String subjectiveTitle;

    @Column(name = "SUBJ_DESCRIPTION")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_SubjectiveDescription"
            , tooltip = "ReviewFieldImpl_SubjectiveDescription_Tooltip"
            , order = 4200
            , dependentVisible = true)
    protected String subjectiveDescription;

    /**
     * Chooses which dependent input admin shows. True reveals simpleRateCount, and false reveals
     * reviewFieldOptions; both are marked dependentVisible.
     */
    @Column(name = "IS_SIMPLE_RATE")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_SimpleRate"
            , tooltip = "ReviewFieldImpl_SimpleRate_Tooltip"
            , order = 5000, gridOrder = 5000
            , prominent = true
            , derivedVisible = {
            @DerivedVisibleValue(value = "true", derivedPropertyName = "simpleRateCount"),
            @DerivedVisibleValue(value = "false", derivedPropertyName = "reviewFieldOptions")})
    protected Boolean simpleRate;

    /**
     * Checked by the rcmIsGreaterNumberValidator bean with COMPARE_VALUE 2. It is visible only
     * while simpleRate is true and shares display order 5000 with that flag.
     */
    @Column(name = "SIMPLE_COUNT")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_SimpleRateCount"
            , tooltip = "ReviewFieldImpl_SimpleRateCount_Tooltip"
            , order = 5000
            , dependentVisible = true
            , validationConfigurations = {
            @ValidationConfiguration(
                    validationImplementation = "rcmIsGreaterNumberValidator",
                    configurationItems = {
                            @ConfigurationItem(itemName = "COMPARE_VALUE", itemValue = "2")
                    }
            )
    })
    protected Integer simpleRateCount;

    /**
     * Options owned by this field. All operations cascade and they load eagerly, but
     * FetchMode.SELECT makes Hibernate fetch them with separate selects batched for 20 owners
     * rather than through a join.
     */
    @OneToMany(mappedBy = "reviewField", targetEntity = ReviewFieldOptionImpl.class
            , cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ReviewFieldImpl_ReviewFieldOptions", order = 10000, dependentVisible = true)
    protected List<ReviewFieldOption> reviewFieldOptions = new ArrayList<>();

    /**
     * Answers stored against this field. Only removal cascades, and orphanRemoval deletes a value
     * once it leaves this list, so deleting a field deletes its answers. It is excluded from admin
     * and batched by 10.
     */
    @OneToMany(mappedBy = "reviewField", targetEntity = ReviewFieldValueImpl.class
            , cascade = CascadeType.REMOVE, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
    @BatchSize(size = 10)
    @AdminPresentationCollection(excluded = true)
    protected List<ReviewFieldValue> reviewFieldValues = new ArrayList<>();

    @Override
    public Boolean getRequired() {
        // Null-safe flag: a null column reads as false, so the boxed result is never null.
        return BooleanUtils.toBoolean(required);
    }

    @Override
    public Boolean getSubjective() {
        // Same null-to-false rule, so an unset subjective flag behaves like false.
        return BooleanUtils.toBoolean(subjective);
    }

    @Override
    public Boolean getSimpleRate() {
        // Same null-to-false rule; a null simpleRate reads as false, the case in which admin shows
        // the option list.
        return BooleanUtils.toBoolean(simpleRate);
    }

    @Override
    public String getName() {
        // Hands the entity, the property key and the stored value to DynamicTranslationProvider,
        // which decides the text returned. The key must match the field name for the lookup to
        // find it.
        return DynamicTranslationProvider.getValue(this, "name", name);
    }

    @Override
    public String getDescription() {
        return DynamicTranslationProvider.getValue(this, "description", description);
    }

    @Override
    public String getSubjectiveTitle() {
        // Same translation lookup, keyed by "subjectiveTitle".
        return DynamicTranslationProvider.getValue(this, "subjectiveTitle", subjectiveTitle);
    }

    @Override
    public String getSubjectiveDescription() {
        return DynamicTranslationProvider.getValue(this, "subjectiveDescription", subjectiveDescription);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ReviewConfig getReviewConfig() {
        return reviewConfig;
    }

    @Override
    public Integer getSimpleRateCount() {
        // Returned as stored, so it may be null even when simpleRate is true.
        return simpleRateCount;
    }

    @Override
    public List<ReviewFieldOption> getReviewFieldOptions() {
        return reviewFieldOptions;
    }

    public List<ReviewFieldValue> getReviewFieldValues() {
        return reviewFieldValues;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setReviewConfig(final ReviewConfig reviewConfig) {
        // Only this side writes the link, so a field added only to the config's list does not get
        // a stored config.
        this.reviewConfig = reviewConfig;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setRequired(final Boolean required) {
        this.required = required;
    }

    @Override
    public void setSubjective(final Boolean subjective) {
        this.subjective = subjective;
    }

    @Override
    public void setSubjectiveTitle(final String subjectiveTitle) {
        this.subjectiveTitle = subjectiveTitle;
    }

    @Override
    public void setSubjectiveDescription(final String subjectiveDescription) {
        this.subjectiveDescription = subjectiveDescription;
    }

    @Override
    public void setSimpleRate(final Boolean simpleRate) {
        this.simpleRate = simpleRate;
    }

    @Override
    public void setSimpleRateCount(final Integer simpleRateCount) {
        this.simpleRateCount = simpleRateCount;
    }

    @Override
    public void setReviewFieldOptions(final List<ReviewFieldOption> reviewFieldOptions) {
        // Replaces the list reference. Each option's own reviewField reference, which holds the
        // link, is not touched here.
        this.reviewFieldOptions = reviewFieldOptions;
    }

    public void setReviewFieldValues(final List<ReviewFieldValue> reviewFieldValues) {
        // Replacing the list with a new one lets orphanRemoval drop the values that were in the
        // old list.
        this.reviewFieldValues = reviewFieldValues;
    }
}
