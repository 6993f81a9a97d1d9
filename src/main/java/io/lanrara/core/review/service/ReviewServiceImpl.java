/*
 * Review service for products. Nearly every method passes its arguments straight to the ReviewDao
 * bean and returns its result. The methods that write (save, remove, comments, feedback,
 * summaries, assets, calculate) run in a transaction on rcmTransactionManager, while the reads
 * carry no transaction annotation. The create methods get a new entity from the DAO and link it to
 * its review, product or field, but nothing here saves it, so callers pass it to the matching save
 * method afterwards. Three methods add logic of their own: calculate refreshes a product summary
 * from two DAO aggregates, getReviewableOrderItems sorts order items by id from highest to lowest,
 * and getTypedReviewTotalCountByCustomer counts a customer's approved reviews per review type.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchCondition;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.core.review.dao.ReviewDao;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;
import io.lanrara.core.review.dto.ReviewSummaryCalculateDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.comparators.NullComparator;
import org.apache.commons.collections4.comparators.ReverseComparator;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmReviewService")
public class ReviewServiceImpl implements ReviewService {

    /**
     * Injected by bean name rather than by type, and every method in this class reaches stored
     * data only through it.
     */
    @Resource(name = "rcmReviewDao")
    protected ReviewDao reviewDao;

    /**
     * @see ReviewService#findReviewById(Long)
     */
    @Override
    public Review findReviewById(final Long id) {
        // createReviewFeedback and createReviewComment treat a null result from this lookup as
        // REVIEW_NOT_FOUND.
        return reviewDao.findReviewById(id);
    }

    /**
     * @see ReviewService#findReviewByExternalId(String)
     */
    @Override
    public Review findReviewByExternalId(final String externalId) {
        return reviewDao.findReviewByExternalId(externalId);
    }

    /**
     * @see ReviewService#getReviews(Long,Paging)
     */
    @Override
    public List<Review> getReviews(final Long productId, final Paging paging) {
        return reviewDao.getReviews(productId, paging);
    }

    /**
     * The compiler picks among the three getReviews overloads by the static type of the first
     * argument, so a bare null literal there would not compile as ambiguous between Long,
     * ReviewSummary and Customer.
     */
    @Override
    public List<Review> getReviews(final ReviewSummary reviewSummary, final Paging paging) {
        return reviewDao.getReviews(reviewSummary, paging);
    }


    /**
     * @see ReviewService#getReviews(Customer, Paging)
     */
    @Override
    public List<Review> getReviews(final Customer customer, final Paging paging) {
        return reviewDao.getReviews(customer, paging);
    }

    /**
     * @see ReviewService#createReview()
     */
    @Override
    public Review createReview() {
        return reviewDao.createReview();
    }

    /**
     * @see ReviewService#save(Review, boolean)
     */
    @Transactional("rcmTransactionManager")
    @Override
    public Review save(final Review review, final boolean flush) {
        return reviewDao.save(review, flush);
    }

    /**
     * @see ReviewService#remove(Review)
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void remove(final Review review) {
        reviewDao.remove(review);
    }

    @Override
    public ReviewSummary createReviewSummary(final Product product) {
        // The summary is tied to the product but not saved here; calculate or saveReviewSummary
        // stores it.
        final ReviewSummary reviewSummary = reviewDao.createReviewSummary();
        reviewSummary.setProduct(product);
        return reviewSummary;
    }

    /**
     * @see ReviewService#calculate(ReviewSummary)
     */
    @Transactional("rcmTransactionManager")
    @Override
    public ReviewSummary calculate(final ReviewSummary reviewSummary) {
        // Two DAO aggregates fill the summary: the call with false feeds the total fields and the
        // call with true feeds the approved ones. For example, if the first returns count 10 with
        // average 4.2 and the second returns count 7 with average 4.5, the summary ends up with
        // totalReviewCount 10, totalAverageRateScore 4.2, approvedReviewCount 7 and
        // approvedAverageRateScore 4.5.
        ReviewSummaryCalculateDTO total = reviewDao.getReviewSummaryCalculateDTO(reviewSummary, false);
        reviewSummary.setTotalAverageRateScore(total.getAverageRateScore());
        reviewSummary.setTotalReviewCount(total.getReviewCount());

        ReviewSummaryCalculateDTO approved = reviewDao.getReviewSummaryCalculateDTO(reviewSummary, true);
        reviewSummary.setApprovedAverageRateScore(approved.getAverageRateScore());
        reviewSummary.setApprovedReviewCount(approved.getReviewCount());
        // Both aggregate reads and this save run inside the one transaction opened for calculate.
        return reviewDao.saveReviewSummary(reviewSummary);
    }

    /**
     * @see ReviewService#getReviewComments(Long, Paging)
     */
    @Override
    public List<ReviewComment> getReviewComments(final Long reviewId, final Paging paging) {
        return reviewDao.getReviewComments(reviewId, paging);
    }

    /**
     * @see ReviewService#addReviewComment(ReviewComment)
     */
    @Transactional("rcmTransactionManager")
    @Override
    public ReviewComment addReviewComment(final ReviewComment comment) {
        // Makes the same DAO call as saveReviewComment, so the two methods behave identically
        // here.
        return reviewDao.saveReviewComment(comment);
    }

    /**
     * @see ReviewService#removeReviewComment(ReviewComment)
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void removeReviewComment(final ReviewComment comment) {
        reviewDao.removeReviewComment(comment);
    }

    /**
     * @see ReviewService#removeReviewComment(Review, ReviewComment)
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void removeReviewComment(final Review review, final ReviewComment comment) {
        // Removal happens only when the comment belongs to the given review. A mismatch does
        // nothing and reports nothing, and a comment whose getReview() returns null throws
        // NullPointerException on this line.
        if (comment.getReview().equals(review)) {
            reviewDao.removeReviewComment(comment);
        }
    }

    /**
     * @see ReviewService#getAvailableReviewConfigs()
     */
    @Override
    public List<ReviewConfig> getAvailableReviewConfigs() {
        return reviewDao.getAvailableReviewConfigs();
    }

    /**
     * @see ReviewService#getConfigVersionCode(Long)
     */
    @Override
    public String getConfigVersionCode(final Long reviewConfigId) {
        return reviewDao.getConfigVersionCode(reviewConfigId);
    }

    @Override
    public ReviewConfig findReviewConfigById(Long reviewConfigId) {
        return reviewDao.findReviewConfigById(reviewConfigId);
    }

    /**
     * @see ReviewService#getReviewVersionCode(Long)
     */
    @Override
    public String getReviewVersionCode(final Long reviewId) {
        return reviewDao.getReviewVersionCode(reviewId);
    }

    /**
     * @see ReviewService#getCommentCount(Long)
     */
    @Override
    public Integer getCommentCount(final Long reviewId) {
        return reviewDao.getCommentCount(reviewId);
    }

    /**
     * @see ReviewService#findReviewCommentById(Long)
     */
    @Override
    public ReviewComment findReviewCommentById(final Long reviewCommentId) {
        return reviewDao.findReviewCommentById(reviewCommentId);
    }

    /**
     * @see ReviewService#findReviewFeedback(Review, Customer)
     */
    @Override
    public ReviewFeedback findReviewFeedback(final Review review, final Customer customer) {
        return reviewDao.findReviewFeedback(review, customer);
    }

    /**
     * @see ReviewService#removeFeedback(ReviewFeedback)
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void removeFeedback(ReviewFeedback feedback) {
        reviewDao.removeReviewFeedback(feedback);
    }

    /**
     * @see ReviewService#createReviewFeedback(Long)
     */
    @Override
    public ReviewFeedback createReviewFeedback(final Long reviewId) throws ReviewException {
        // The review must exist before a feedback can point at it. The new feedback is linked but
        // not saved, and this method opens no transaction of its own.
        final Review review = findReviewById(reviewId);
        if (review == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
        }
        final ReviewFeedback reviewFeedback = reviewDao.createReviewFeedback();
        reviewFeedback.setReview(review);
        return reviewFeedback;
    }

    /**
     * @see ReviewService#saveReviewFeedback(ReviewFeedback)
     */
    @Override
    @Transactional("rcmTransactionManager")
    public ReviewFeedback saveReviewFeedback(final ReviewFeedback feedback) {
        return reviewDao.saveReviewFeedback(feedback);
    }

    /**
     * @see ReviewService#getReviewFeedbackCount(Long)
     */
    @Override
    public ReviewFeedbackDTO getReviewFeedbackCount(final Long reviewId) {
        // Two separate count queries, one per flag value: the result for true becomes the DTO's
        // second argument and the result for false its third.
        final Integer helpfulCount = reviewDao.getReviewFeedbackCount(reviewId, true);
        final Integer notHelpfulCount = reviewDao.getReviewFeedbackCount(reviewId, false);
        return new ReviewFeedbackDTO(reviewId, helpfulCount, notHelpfulCount);
    }

    /**
     * @see ReviewService#createReviewComment(Long)
     */
    @Override
    public ReviewComment createReviewComment(final Long reviewId) throws ReviewException {
        // Same existence check as createReviewFeedback; the comment is linked to the review loaded
        // here, not to the bare id.
        final Review review = findReviewById(reviewId);
        if (review == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
        }
        final ReviewComment comment = reviewDao.createReviewComment();
        comment.setReview(review);
        return comment;
    }

    /**
     * @see ReviewService#saveReviewComment(ReviewComment)
     */
    @Transactional("rcmTransactionManager")
    @Override
    public ReviewComment saveReviewComment(final ReviewComment comment) {
        return reviewDao.saveReviewComment(comment);
    }

    /**
     * @see ReviewService#findReviewSummary(Long)
     */
    @Override
    public ReviewSummary findReviewSummary(final Long productId) {
        return reviewDao.findReviewSummary(productId);
    }

    /**
     * @see ReviewService#saveReviewSummary(ReviewSummary)
     */
    @Transactional("rcmTransactionManager")
    @Override
    public ReviewSummary saveReviewSummary(final ReviewSummary reviewSummary) {
        return reviewDao.saveReviewSummary(reviewSummary);
    }

    /**
     * @see ReviewService#createReviewFieldValue(Review, ReviewField)
     */
    @Override
    public ReviewFieldValue createReviewFieldValue(final Review review, final ReviewField reviewField) {
        // Only sets the two links, with no check or save, so a null review or field stays null on
        // the value.
        final ReviewFieldValue value = reviewDao.createReviewFieldValue();
        value.setReview(review);
        value.setReviewField(reviewField);
        return value;
    }

    /**
     * @see ReviewService#findReviewFieldById(Long)
     */
    @Override
    public ReviewField findReviewFieldById(final Long id) {
        return reviewDao.findReviewFieldById(id);
    }

    /**
     * @see ReviewService#createReviewAsset(Review)
     */
    @Override
    public ReviewAsset createReviewAsset(final Review review) {
        final ReviewAsset asset = reviewDao.createReviewAsset();
        asset.setReview(review);
        return asset;
    }

    /**
     * @see ReviewService#findReviewFieldValue(Review, ReviewField)
     */
    @Override
    public ReviewFieldValue findReviewFieldValue(final Review review, final ReviewField reviewField) {
        return reviewDao.findReviewFieldValue(review, reviewField);
    }

    /**
     * @see ReviewService#findReviewAsset(Review, String)
     */
    @Override
    public ReviewAsset findReviewAsset(final Review review, final String assetUrl) {
        return reviewDao.getReviewAsset(review, assetUrl);
    }

    /**
     * @see ReviewService#removeReviewAsset(ReviewAsset)
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void removeReviewAsset(final ReviewAsset asset) {
        reviewDao.removeReviewAsset(asset);
    }

    /**
     * @see ReviewService#findReviewAsset(Long)
     */
    @Override
    public ReviewAsset findReviewAsset(final Long reviewAssetId) {
        return reviewDao.findReviewAsset(reviewAssetId);
    }


    /**
     * @see ReviewService#findReview(Long, Long, Long, boolean)
     */
    @Override
    public Review findReview(final Long customerId, final Long productId, final Long orderItemId, final boolean afterReview) {
        return reviewDao.findReview(customerId, productId, orderItemId, afterReview);
    }

    /**
     * @see ReviewService#getReviewableOrderItems(Customer, Long)
     */
    @Override
    public List<OrderItem> getReviewableOrderItems(final Customer customer, final Long productId) {
        final List<OrderItem> orderItems = reviewDao.getReviewableOrderItems(customer, productId);

        // CollectionUtils.isNotEmpty is false for both null and empty lists, which are then
        // returned unchanged.
        if (CollectionUtils.isNotEmpty(orderItems)) {
            // Sorts in place with the highest id first. NullComparator by default ranks a null id
            // above every number, and ReverseComparator flips the order, so items without an id
            // come first: ids 7, null, 12 end up as null, 12, 7. The DAO's list must be
            // modifiable, or Collections.sort throws UnsupportedOperationException.
            Collections.sort(orderItems, new ReverseComparator<>(new BeanComparator<>("id", new NullComparator())));
        }
        return orderItems;
    }

    /**
     * @see ReviewService#getReviewTotalCountByProductId(Long, Paging)
     */
    @Override
    public Integer getReviewTotalCountByProductId(final Long productId, final Paging paging) {
        return reviewDao.getReviewTotalCountByProductId(productId, paging);
    }

    /**
     * @see ReviewService#getReviewTotalCountByCustomer(Customer, Paging)
     */
    @Override
    public Integer getReviewTotalCountByCustomer(final Customer customer, final Paging paging) {
        return reviewDao.getReviewTotalCountByCustomer(customer, paging);
    }

    /**
     * Returns one entry per type from EnumType.getTypes(ReviewType.class), keyed by the type's
     * code and holding the count the DAO reports for that customer, type and approved status.
     */
    @Override
    public Map<String, Integer> getTypedReviewTotalCountByCustomer(final Customer customer) {
        final SearchField searchField = new SearchField();
        searchField.setName("reviewType");
        searchField.setCondition("equal");
        // Only approved reviews are counted; the customer's total without this field counts every
        // status, as her list shows them.
        final SearchField approvedField = new SearchField();
        approvedField.setName("reviewStatusType");
        approvedField.setValues(new String[] {ReviewStatusType.APPROVED.getType()});

        // HashMap keeps no key order, so callers read counts by type code rather than by position.
        final Map<String, Integer> counts = new HashMap<>();
        for (final EnumType type : EnumType.getTypes(ReviewType.class)) {
            // The same SearchField object is reused and only its value changes; this holds because
            // each condition is used for its count before the next pass overwrites the value.
            searchField.setValues(new String[] {type.getType()});
            final SearchCondition searchCondition = new SearchCondition().addSearchField(searchField).addSearchField(approvedField);
            // A fresh Paging per type carries only the search condition. The count call goes to
            // this object directly rather than through the Spring proxy, which changes nothing
            // here because neither method is transactional.
            final Paging paging = new Paging().withSearchCondition(searchCondition);
            final Integer count = getReviewTotalCountByCustomer(customer, paging);
            counts.put(type.getType(), count);
        }
        return counts;
    }
}
