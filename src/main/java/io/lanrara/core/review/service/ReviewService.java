/*
 * Declares the lookups, factory methods, saves, removals and counts for reviews and for their
 * summaries, comments, feedback, fields, assets and configs. The form service finds or creates an
 * entity here, fills it, and then passes it back to a save method.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;
import io.lanrara.core.review.service.exception.ReviewException;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

public interface ReviewService {

    Review findReviewById(Long reviewId);

    Review findReviewByExternalId(String externalId);

    List<Review> getReviews(Long productId, Paging paging);

    List<Review> getReviews(ReviewSummary reviewSummary, Paging paging);

    List<Review> getReviews(Customer customer, Paging paging);

    Review createReview();

    /**
     * The form service passes true for a new review and false for an edited one, and after an edit
     * it recalculates the summary.
     */
    Review save(Review review, boolean refreshCache);

    void remove(Review review);

    ReviewSummary createReviewSummary(Product product);

    ReviewSummary calculate(ReviewSummary reviewSummary);

    List<ReviewComment> getReviewComments(Long reviewId, Paging paging);

    ReviewComment addReviewComment(ReviewComment reviewComment);

    void removeReviewComment(ReviewComment reviewComment);

    void removeReviewComment(Review review, ReviewComment reviewComment);

    List<ReviewConfig> getAvailableReviewConfigs();

    String getConfigVersionCode(Long reviewConfigId);

    ReviewConfig findReviewConfigById(Long reviewConfigId);

    String getReviewVersionCode(Long reviewId);

    Integer getCommentCount(Long reviewId);

    ReviewComment findReviewCommentById(Long reviewCommentId);

    ReviewFeedback findReviewFeedback(Review review, Customer customer);

    void removeFeedback(ReviewFeedback reviewFeedback);

    ReviewFeedback createReviewFeedback(Long reviewId) throws ReviewException;

    ReviewFeedback saveReviewFeedback(ReviewFeedback reviewFeedback);

    ReviewFeedbackDTO getReviewFeedbackCount(Long reviewId);

    ReviewComment createReviewComment(Long reviewId) throws ReviewException;

    ReviewComment saveReviewComment(ReviewComment reviewComment);

    /**
     * The form service treats a null result as a product without a summary yet, and then creates
     * and saves one.
     */
    ReviewSummary findReviewSummary(Long productId);

    ReviewSummary saveReviewSummary(ReviewSummary reviewSummary);

    ReviewFieldValue createReviewFieldValue(Review review, ReviewField reviewField);

    ReviewField findReviewFieldById(Long reviewFieldId);

    ReviewAsset createReviewAsset(Review review);

    /**
     * Used on an edit to reuse the stored value; the form service creates a new value when this
     * returns null.
     */
    ReviewFieldValue findReviewFieldValue(Review review, ReviewField reviewField);

    /**
     * The form service reads a null result as "not attached", both when skipping duplicate URLs
     * and when removing assets.
     */
    ReviewAsset findReviewAsset(Review review, String assetUrl);

    void removeReviewAsset(ReviewAsset reviewAsset);

    ReviewAsset findReviewAsset(Long reviewAssetId);

    Review findReview(Long productId, Long customerId, Long orderItemId, boolean verifyOrderItem);

    /**
     * The form service passes a null product id when listing a customer's reviewable order items.
     */
    List<OrderItem> getReviewableOrderItems(Customer customer, Long productId);

    /**
     * Called before the page query, and its result goes to Paging.init so the following getReviews
     * call receives paging that is already sized.
     */
    Integer getReviewTotalCountByProductId(Long productId, Paging paging);

    Integer getReviewTotalCountByCustomer(Customer customer, Paging paging);

    Map<String, Integer> getTypedReviewTotalCountByCustomer(Customer customer);
}
