/*
 * Maps a review row to the T_REVIEW table as a JPA entity tied to a required customer and review
 * summary, an optional order item and config, and an optional parent review, and describes how the
 * admin layer shows it. Status, recommendation and review type are kept as string codes in their
 * columns, and each getter and setter pair converts them to and from their type classes through
 * EnumTypeUtil. Field values, assets, comments, feedback and inspection rows point back through
 * their own review property, so this entity holds only the inverse side of those links. Helpful
 * and not-helpful totals are not stored: SQL subqueries over the feedback table compute them
 * whenever the review is loaded.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.EvictCacheRegion;
import io.lanrara.common.presentation.client.MainActionType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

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
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Formula;

/**
 * With joined inheritance a subclass adds its own table keyed by this one's ID, and the entity
 * shares the READ_WRITE cache region rcmReviewElements with its child collections. In the admin
 * the merge override with an empty name carries readOnly=true, and main actions and entity form
 * actions are set to NONE. Listings go through the ADMIN_CRITERIA_REVIEW custom criteria, and a
 * merge evicts the contextual REVIEW_CONTEXTUAL_CACHE region.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "",
                mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)
        )
)
@AdminPresentationClass(
        friendlyName = "ReviewImpl_baseClass",
        overrideMainActions = MainActionType.NONE
        , evictCacheRegionOnMerge=@EvictCacheRegion(value = "REVIEW_CONTEXTUAL_CACHE",
        contextual = true)
        ,overrideEntityFormActions= EntityFormActionType.NONE
        ,additionalCustomCriteria="ADMIN_CRITERIA_REVIEW"
)
public class ReviewImpl implements Review, AdminMainEntity {

    // The ID comes from the IdGenerator named Review and goes into REVIEW_ID. The two formulas
    // below match feedback rows on review_id, so renaming this column means changing their SQL as
    // well.
    @Id
    @IdGenerator(value = "Review",columnName = "REVIEW_ID")
    private Long id;

    // optional=false means the review must have a summary when it is saved. The admin never shows
    // this property because it is excluded.
    @ManyToOne(targetEntity = ReviewSummaryImpl.class, optional = false)
    @Description(name="ReviewSummary ID",comment="매핑된 ReviewSummary ID")
    @IndexField
    @JoinColumn(name = "REVIEW_SUMMARY_ID")
    @AdminPresentation(excluded = true)
    protected ReviewSummary reviewSummary;



    // Only REFRESH cascades: refreshing a review reloads its config, but saving or deleting the
    // review never writes or deletes the config row.
    @ManyToOne(targetEntity = ReviewConfigImpl.class
            , cascade = {CascadeType.REFRESH}
    )
    @Description(name="ReviewConfig ID",comment="매핑된 ReviewConfig ID")
    @JoinColumn(name = "REVIEW_CONFIG_ID")
    @AdminPresentation(excluded = true)
    protected ReviewConfig reviewConfig;

    // The customer is required (optional=false), and the admin lookup displays the customer's
    // username rather than the ID.
    @ManyToOne(targetEntity = CustomerImpl.class
            , optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ReviewImpl_Customer",
            order = 100,
            prominent = true,gridOrder = 2000)
    @AdminPresentationToOneLookup(
            lookupDisplayProperty = "username"
    )
    protected Customer customer;

    // This link is optional, and the admin lookup shows the order item's name. The column is
    // indexed for searches by order item.
    @ManyToOne(targetEntity = OrderItemImpl.class)
    @JoinColumn(name = "ORDER_ITEM_ID")
    @AdminPresentation(friendlyName = "ReviewImpl_OrderItem",
            order = 100,
            prominent = true,gridOrder = 2100)
    @AdminPresentationToOneLookup(
            lookupDisplayProperty = "name"
    )
    @Description(name="OrderItem id",comment="매핑된 OrderItem 정보")
    @IndexField
    protected OrderItem orderItem;

    // Product and SKU are plain ID columns, not associations, so loading them triggers no join.
    // Nothing in this class keeps them in step with orderItem.
    @Column(name = "PRODUCT_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Long productId;

    @Column(name = "SKU_ID")
    @AdminPresentation(excluded = true)
    protected Long skuId;

    // Holds the chosen option text, up to 1000 characters in the column.
    @Column(name = "SKU_OPTION_VALUE",length = 1000)
    @AdminPresentation(excluded = true)
    protected String skuOptionValue;

    @Column(name = "RATE_SCORE")
    @AdminPresentation(friendlyName ="ReviewImpl_RateScore",
            order = 200,
            prominent = true,gridOrder = 3000)
    protected Double rateScore;


    // Stores the ReviewStatusType code as a string. The admin marks it required and places it in
    // the Group_Approve group.
    @Column(name = "REVIEW_STATUS")
    @IndexField
    @AdminPresentation(friendlyName ="ReviewImpl_ReviewStatusType",
            order = 400,
            prominent = true,gridOrder = 1100,
            tooltip = "ReviewImpl_ReviewStatusType_Tooltip",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.core.review.service.type.ReviewStatusType",
            group = @AdminPresentationGroup(name="Group_Approve", order=110)
            ,requiredOverride = RequiredOverride.REQUIRED
    )
    protected String reviewStatusType;


    // Marked read-only in the admin on its own, in addition to the class-wide merge override.
    @Column(name = "AFTER_REVIEW")
    @IndexField
    @AdminPresentation(friendlyName ="ReviewImpl_AfterReview",
            order = 500,
            prominent = true,gridOrder = 1200,
            tooltip = "ReviewImpl_AfterReview_Tooltip"
            ,readOnly=true
    )
    protected Boolean afterReview;

    @Column(name = "RECOMMEND_TYPE")
    @AdminPresentation(friendlyName ="ReviewImpl_RecommendType"
            , tooltip = "ReviewImpl_RecommendType_Tooltip"
            , order = 1000
            , gridOrder = 1300
            , prominent = true
            , fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
            , broadleafEnumeration = "io.lanrara.core.review.service.type.ReviewRecommendType"
    )
    protected String reviewRecommendType;

    @Column(name = "REVIEW_TYPE")
    @AdminPresentation(friendlyName ="ReviewImpl_ReviewType"
            , order = 1100
            , gridOrder = 1400
            , prominent = true
            , fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
            , broadleafEnumeration = "io.lanrara.core.review.service.type.ReviewType"
    )
    protected String reviewType;

    // Hibernate evaluates this subquery inside the select that loads the review and qualifies the
    // bare review_id with this row's alias. The field therefore has no setter and is never
    // written. With no matching feedback the value is 0, because COUNT returns 0 for no rows.
    // Feedback saved in the same session shows up only after the review is reloaded.
    @Formula("(SELECT COUNT(rf.feedback_id) FROM t_review_feedback as rf WHERE rf.is_helpful = true AND rf.review_id = review_id)")
    @AdminPresentation(friendlyName = "ReviewImpl_HelpfulCount",order = 1100)
    protected Integer helpfulCount;

    // Uses the same subquery with is_helpful = false. A feedback row whose is_helpful is null
    // fails both comparisons, so it counts in neither total. For example, 3 true, 1 false and 1
    // null rows give 3 and 1.
    @Formula("(SELECT COUNT(rf.feedback_id) FROM t_review_feedback as rf WHERE rf.is_helpful = false AND rf.review_id = review_id)")
    @AdminPresentation(friendlyName = "ReviewImpl_NotHelpfulCount",order = 1200)
    protected Integer notHelpfulCount;

    @Column(name = "UNMODIFIABLE")
    @AdminPresentation(friendlyName = "ReviewImpl_Unmodifiable"
            , tooltip = "ReviewImpl_Unmodifiable_Tooltip"
            , order = 1300
    )
    protected Boolean unmodifiable;

    // Points to another review in the same table. Only REFRESH cascades, so saving or deleting
    // this review never touches the parent row.
    @ManyToOne(targetEntity = ReviewImpl.class
            , cascade = {CascadeType.REFRESH}
    )
    @JoinColumn(name = "PARENT_REVIEW_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Review parentReview;

    // With cascade ALL, saving the review also saves new field values in this list. orphanRemoval
    // deletes any value that is dropped from the list. BatchSize loads these lists for up to 20
    // reviews in one query.
    @OneToMany(mappedBy = "review", targetEntity = ReviewFieldValueImpl.class
            , cascade = {CascadeType.ALL}
            , orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
    @BatchSize(size = 20)

    @AdminPresentationCollection(friendlyName = "ReviewImpl_ReviewFieldValues",
            order = 10000)
    protected List<ReviewFieldValue> reviewFieldValues = new ArrayList<>();

    // @OrderBy sorts assets by priority only when they are loaded from the database. After
    // setReviewAssets, the in-memory order is whatever the caller passed until the next load.
    @OneToMany(mappedBy = "review", targetEntity = ReviewAssetImpl.class
            , cascade = {CascadeType.ALL}
            , orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
    @OrderBy("priority")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ReviewImpl_reviewAssets",
            order = 10100,sortProperty = "priority")
    protected List<ReviewAsset> reviewAssets = new ArrayList<>();



    // This list has no initializer, so it stays null on a new instance until Hibernate loads it or
    // setReviewComments sets it. Only REMOVE cascades: deleting the review deletes its comments,
    // but new comments must be persisted on their own.
    @OneToMany(mappedBy = "review", targetEntity = ReviewCommentImpl.class
            , cascade = CascadeType.REMOVE
            , orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ReviewImpl_ReviewComments",
            order = 100200)
    protected List<ReviewComment> reviewComments;


    /**
     * 후기 피드백 정보
     */
    @OneToMany(mappedBy = "review", targetEntity = ReviewFeedbackImpl.class
            , cascade = {CascadeType.REMOVE}
            , orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
    @BatchSize(size = 10)
    @AdminPresentation(excluded = true)
    protected List<ReviewFeedback> reviewFeedbacks = new ArrayList<>();


    // Only removal cascades, together with orphan removal. A new inspection added here is not
    // saved through this review; the inspection entity cascades PERSIST and MERGE in the other
    // direction, toward the review.
    @OneToMany(mappedBy = "review", targetEntity = ReviewInspectionImpl.class
            , cascade = {CascadeType.REMOVE}
            , orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
    @BatchSize(size = 10)
    @AdminPresentation(excluded = true)
    protected List<ReviewInspection> reviewInspections = new ArrayList<>();



    // The stored string is converted to ReviewStatusType on every call, so callers get a type
    // object rather than the raw column code.
    @Override
    public ReviewStatusType getReviewStatusType() {
        return EnumTypeUtil.getEnumType(ReviewStatusType.class, this.reviewStatusType);
    }

    @Override
    public void setReviewStatusType(ReviewStatusType reviewStatusType) {
        // Only the code that EnumTypeUtil derives from the type is kept, so the column and the
        // admin enumeration stay on the same code strings.
        this.reviewStatusType = EnumTypeUtil.getType(reviewStatusType);
    }

    @Override
    public ReviewRecommendType getReviewRecommendType() {
        return EnumTypeUtil.getEnumType(ReviewRecommendType.class, this.reviewRecommendType);
    }

    @Override
    public void setReviewRecommendType(ReviewRecommendType reviewRecommendType) {
        this.reviewRecommendType = EnumTypeUtil.getType(reviewRecommendType);
    }

    @Override
    public ReviewType getReviewType() {
        return EnumTypeUtil.getEnumType(ReviewType.class, this.reviewType);
    }

    @Override
    public void setReviewType(ReviewType reviewType) {
        this.reviewType = EnumTypeUtil.getType(reviewType);
    }



    // Delegates to getTitle(), so whatever that method returns is the name shown for this entity.
    public String getMainEntityName() {
        return getTitle();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ReviewSummary getReviewSummary() {
        return reviewSummary;
    }

    @Override
    public ReviewConfig getReviewConfig() {
        return reviewConfig;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public Long getProductId() {
        return productId;
    }

    @Override
    public Long getSkuId() {
        return skuId;
    }

    @Override
    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    @Override
    public Double getRateScore() {
        return rateScore;
    }

    @Override
    public Boolean getAfterReview() {
        return afterReview;
    }

    @Override
    public Integer getHelpfulCount() {
        return helpfulCount;
    }

    @Override
    public Integer getNotHelpfulCount() {
        return notHelpfulCount;
    }

    @Override
    public Boolean getUnmodifiable() {
        return unmodifiable;
    }

    @Override
    public Review getParentReview() {
        return parentReview;
    }

    @Override
    public List<ReviewFieldValue> getReviewFieldValues() {
        return reviewFieldValues;
    }

    @Override
    public List<ReviewAsset> getReviewAssets() {
        return reviewAssets;
    }

    @Override
    public List<ReviewComment> getReviewComments() {
        return reviewComments;
    }

    @Override
    public List<ReviewFeedback> getReviewFeedbacks() {
        return reviewFeedbacks;
    }

    @Override
    public List<ReviewInspection> getReviewInspections() {
        return reviewInspections;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setReviewSummary(final ReviewSummary reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    @Override
    public void setReviewConfig(final ReviewConfig reviewConfig) {
        this.reviewConfig = reviewConfig;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public void setOrderItem(final OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    @Override
    public void setProductId(final Long productId) {
        this.productId = productId;
    }

    @Override
    public void setSkuId(final Long skuId) {
        this.skuId = skuId;
    }

    @Override
    public void setSkuOptionValue(final String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
    }

    @Override
    public void setRateScore(final Double rateScore) {
        this.rateScore = rateScore;
    }

    @Override
    public void setAfterReview(final Boolean afterReview) {
        this.afterReview = afterReview;
    }

    @Override
    public void setUnmodifiable(final Boolean unmodifiable) {
        this.unmodifiable = unmodifiable;
    }

    @Override
    public void setParentReview(final Review parentReview) {
        this.parentReview = parentReview;
    }

    @Override
    public void setReviewFieldValues(final List<ReviewFieldValue> reviewFieldValues) {
        // The mapped collection is kept and refilled: its orphans are removed, and replacing it
        // would fail on the next flush.
        List<ReviewFieldValue> values = new ArrayList<>(reviewFieldValues);
        // The copy is taken first so that passing this same list back still works: otherwise
        // clear() would empty the source before addAll() read it. A null argument throws
        // NullPointerException from the ArrayList constructor, and the field is left unchanged.
        this.reviewFieldValues.clear();
        this.reviewFieldValues.addAll(values);
    }

    @Override
    public void setReviewAssets(final List<ReviewAsset> reviewAssets) {
        // The mapped collection is kept and refilled: its orphans are removed, and replacing it
        // would fail on the next flush.
        List<ReviewAsset> assets = new ArrayList<>(reviewAssets);
        this.reviewAssets.clear();
        this.reviewAssets.addAll(assets);
    }

    @Override
    public void setReviewComments(final List<ReviewComment> reviewComments) {
        // On a new instance the field is still null, so the given list is adopted as is. After
        // that, the caller and this entity share that list object.
        if (this.reviewComments == null) {
            this.reviewComments = reviewComments;
            return;
        }
        // Once a list exists, it is refilled in place like the other collections, copying first so
        // that the same list can be passed back.
        List<ReviewComment> comments = new ArrayList<>(reviewComments);
        this.reviewComments.clear();
        this.reviewComments.addAll(comments);
    }

    @Override
    public void setReviewFeedbacks(final List<ReviewFeedback> reviewFeedbacks) {
        // Refilled in place with a copy taken first. The feedback rows dropped here are deleted by
        // orphan removal, and the helpful counts change only after a reload.
        List<ReviewFeedback> feedbacks = new ArrayList<>(reviewFeedbacks);
        this.reviewFeedbacks.clear();
        this.reviewFeedbacks.addAll(feedbacks);
    }

    @Override
    public void setReviewInspections(final List<ReviewInspection> reviewInspections) {
        // Uses the same refill-in-place pattern. Inspections left out of the new list are deleted
        // as orphans at flush.
        List<ReviewInspection> inspections = new ArrayList<>(reviewInspections);
        this.reviewInspections.clear();
        this.reviewInspections.addAll(inspections);
    }
}
