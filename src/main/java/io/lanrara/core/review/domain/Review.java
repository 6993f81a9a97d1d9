/*
 * Declares the persisted contract for a product review. A review ties a customer, an order item, a
 * product and a SKU to a rating, a status, assets, feedback votes, comments and field values, and
 * it can point to a parent review. Besides plain accessors, a few default methods derive values
 * from other getters. Implementations therefore only supply storage, and those derived rules stay
 * the same everywhere.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

public interface Review extends EssentialEntity, CatalogAware, Contents, SoftDelete, ExternalId {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_REVIEW";
    /**
     * The asset, config, feedback and field entities all use this region for their Hibernate
     * second-level cache, and their cached collections use it too, so review data shares one cache
     * region.
     */
    String CACHE_REGION_NAME = "rcmReviewElements";
    String CACHE_CONTEXTUAL_NAME = "REVIEW_CONTEXTUAL_CACHE";
    String CACHE_QUERY_REGION_NAME = "rcmReviewQueryElements";

    String TAG_SEPARATOR = ",";

    ReviewSummary getReviewSummary();

    void setReviewSummary(ReviewSummary reviewSummary);

    ReviewConfig getReviewConfig();

    void setReviewConfig(ReviewConfig reviewConfig);

    /**
     * Delegates to the attached config. With no config set it returns null, not an empty list, so
     * callers must null-check before iterating.
     */
    default List<ReviewField> getReviewFields() {
        if (getReviewConfig() == null) {
            return null;
        }
        return getReviewConfig().getReviewFields();
    }

    Double getRateScore();

    void setRateScore(Double rateScore);

    Integer getHelpfulCount();

    Integer getNotHelpfulCount();

    List<ReviewFeedback> getReviewFeedbacks();

    void setReviewFeedbacks(List<ReviewFeedback> reviewFeedbacks);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);

    Long getProductId();

    void setProductId(Long productId);

    Long getSkuId();

    void setSkuId(Long skuId);

    String getSkuOptionValue();

    void setSkuOptionValue(String skuOptionValue);

    Customer getCustomer();

    void setCustomer(Customer customer);

    ReviewStatusType getReviewStatusType();

    void setReviewStatusType(ReviewStatusType reviewStatusType);

    /**
     * A null status counts as approved, so a review whose status was never set is treated like
     * APPROVED. Any other status yields false. The result is boxed but never null.
     */
    default Boolean isApproved() {
        return getReviewStatusType() == null || getReviewStatusType().equals(ReviewStatusType.APPROVED);
    }

    List<ReviewInspection> getReviewInspections();

    void setReviewInspections(List<ReviewInspection> reviewInspections);

    List<ReviewFieldValue> getReviewFieldValues();

    void setReviewFieldValues(List<ReviewFieldValue> reviewFieldValues);

    List<ReviewAsset> getReviewAssets();

    void setReviewAssets(List<ReviewAsset> reviewAssets);

    List<ReviewComment> getReviewComments();

    void setReviewComments(List<ReviewComment> reviewComments);

    /**
     * Creates the list on the first add, so this works even if setReviewComments was never called.
     * Nothing is set on the comment itself.
     */
    default void addReviewComment(ReviewComment comment) {
        if (getReviewComments() == null) {
            setReviewComments(new ArrayList<>());
        }

        getReviewComments().add(comment);
    }

    /**
     * Null-safe reading of getUnmodifiable: null and FALSE both give false, and only TRUE gives
     * true.
     */
    default boolean isUnmodifiable() {
        return BooleanUtils.toBoolean(getUnmodifiable());
    }

    Boolean getUnmodifiable();

    void setUnmodifiable(Boolean unmodifiable);

    ReviewRecommendType getReviewRecommendType();

    void setReviewRecommendType(ReviewRecommendType reviewRecommendType);

    ReviewType getReviewType();

    void setReviewType(ReviewType reviewType);

    Review getParentReview();

    void setParentReview(Review parentReview);

    Boolean getAfterReview();

    void setAfterReview(Boolean afterReview);
}
