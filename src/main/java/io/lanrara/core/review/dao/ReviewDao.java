/*
 * Declares the data access operations for product reviews and their related records: summaries,
 * comments, feedback votes, configs, custom field values and assets. Several of these record kinds
 * have a create method that returns a new instance, a save that returns the stored result, and
 * find or remove methods. The review and comment list queries take a Paging argument. The
 * interface also exposes counts, version codes, summary calculation data and the order items a
 * customer may review.
 */
package io.lanrara.core.review.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.dto.ReviewSummaryCalculateDTO;

import java.util.List;

import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

public interface ReviewDao {
    Review findReviewById(Long id);
    List<Review> getReviews(Long productId, Paging paging);
    List<Review> getReviews(ReviewSummary summary, Paging paging);
    List<Review> getReviews(Customer customer, Paging paging);

    Review createReview();
    Review save(Review review, boolean flush);
    void remove(Review review);
    /**
     * The count queries take Paging as well, next to the list queries of the same scope.
     */
    Integer getReviewTotalCountByProductId(Long productId, Paging paging);
    Integer getReviewTotalCountByCustomer(Customer customer, Paging paging);

    ReviewSummary createReviewSummary();
    ReviewSummary saveReviewSummary(ReviewSummary summary);

    List<ReviewComment> getReviewComments(Long reviewId, Paging paging);
    ReviewComment saveReviewComment(ReviewComment comment);
    void removeReviewComment(ReviewComment comment);

    List<ReviewConfig> getAvailableReviewConfigs();

    /**
     * Version codes come back as strings, keyed by config id here and by review id in
     * getReviewVersionCode.
     */
    String getConfigVersionCode(Long configId);

    ReviewConfig findReviewConfigById(Long id);

    String getReviewVersionCode(Long reviewId);

    ReviewSummaryCalculateDTO getReviewSummaryCalculateDTO(ReviewSummary summary, boolean includeImages);

    Integer getCommentCount(Long reviewId);

    ReviewComment findReviewCommentById(Long id);

    ReviewFeedback findReviewFeedback(Review review, Customer customer);

    void removeReviewFeedback(ReviewFeedback feedback);

    ReviewFeedback saveReviewFeedback(ReviewFeedback feedback);

    /**
     * The isUpvote flag selects which kind of feedback is counted for the given id.
     */
    Integer getReviewFeedbackCount(Long id, boolean isUpvote);

    ReviewComment createReviewComment();

    ReviewFeedback createReviewFeedback();

    ReviewSummary findReviewSummary(Long id);

    ReviewFieldValue createReviewFieldValue();

    ReviewField findReviewFieldById(Long id);

    ReviewAsset createReviewAsset();

    ReviewFieldValue findReviewFieldValue(Review review, ReviewField field);

    /**
     * Assets can be looked up in two ways: by review plus external id here, or by asset id in
     * findReviewAsset.
     */
    ReviewAsset getReviewAsset(Review review, String externalId);

    void removeReviewAsset(ReviewAsset existsAsset);

    ReviewAsset findReviewAsset(Long assetId);

    /**
     * Matches on product, customer and order item together, with activeAndVerified as an extra
     * flag on the lookup.
     */
    Review findReview(Long productId, Long customerId, Long orderItemId, boolean activeAndVerified);

    List<OrderItem> getReviewableOrderItems(Customer customer, Long productId);

    Review findReviewByExternalId(String externalId);
}
