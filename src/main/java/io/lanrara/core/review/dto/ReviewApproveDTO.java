/*
 * Carries the data of one review being approved: the review, customer, order item, type, status,
 * score and whether it came after another review. The constructor fixes those identity fields.
 * Counts and two reward flags are then filled in through chained with/add calls that return this,
 * or through public setters. Counts start at zero, the map starts empty and both flags start false
 * until set.
 */
package io.lanrara.core.review.dto;

import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;
import lombok.AccessLevel;
import lombok.Setter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Lombok makes public setters only for fields without their own annotation, so the constructor-set
 * fields below stay private-settable while counts and flags can be set publicly.
 */
@Setter
public class ReviewApproveDTO
    implements Serializable {

  @Setter(AccessLevel.PRIVATE)
  protected Long reviewId;

  @Setter(AccessLevel.PRIVATE)
  protected Long customerId;

  @Setter(AccessLevel.PRIVATE)
  protected Long orderItemId;

  @Setter(AccessLevel.PRIVATE)
  protected ReviewType reviewType;

  @Setter(AccessLevel.PRIVATE)
  protected ReviewStatusType reviewStatusType;

  @Setter(AccessLevel.PRIVATE)
  protected BigDecimal rateScore;

  @Setter(AccessLevel.PRIVATE)
  protected Boolean afterReview;

  /**
   * 누적 리뷰 수
   */
  protected Integer accumulatedReviewCount = 0;

  /**
   * 누적 타입별 리뷰 수
   */
  protected Map<String, Integer> typedReviewCounts = new HashMap<>();

  /**
   * 상품별 리뷰수
   */
  protected Integer productReviewCount = 0;

  protected boolean rewardImmediately = false;

  protected boolean removePreAddedRewardQueue = false;

  public ReviewApproveDTO(Long reviewId, Long customerId, Long orderItemId, ReviewType reviewType, ReviewStatusType reviewStatusType, Double rateScore, Boolean afterReview) {
    this.reviewId = reviewId;
    this.customerId = customerId;
    this.orderItemId = orderItemId;
    this.reviewType = reviewType;
    this.reviewStatusType = reviewStatusType;
    // The Double is auto-unboxed, so a null score throws NullPointerException; valueOf goes
    // through Double.toString, so 4.5 becomes exactly 4.5.
    this.rateScore = BigDecimal.valueOf(rateScore);
    this.afterReview = afterReview;
  }

  /**
   * Returns the live map, not a copy, so changes made by the caller are seen here.
   */
  public Map<String, Integer> getTypedReviewCounts() {
    return this.typedReviewCounts;
  }

  /**
   * Replaces the map reference, so later addTypedReviewCount calls write into the caller's map.
   */
  public ReviewApproveDTO withTypedReviewCounts(final Map<String, Integer> typedReviewCounts) {
    this.typedReviewCounts = typedReviewCounts;
    return this;
  }

  /**
   * Keys by reviewType.getType(); a repeated type overwrites the earlier count rather than adding
   * to it.
   */
  public ReviewApproveDTO addTypedReviewCount(final ReviewType reviewType, final Integer count) {
    this.typedReviewCounts.put(reviewType.getType(), count);
    return this;
  }

  public ReviewApproveDTO withAccumulatedReviewCount(final Integer accumulatedReviewCount) {
    this.accumulatedReviewCount = accumulatedReviewCount;
    return this;
  }

  public ReviewApproveDTO withProductReviewCount(final Integer productReviewCount) {
    this.productReviewCount = productReviewCount;
    return this;
  }

  public ReviewApproveDTO withRewardImmediately(boolean rewardImmediately) {
    this.rewardImmediately = rewardImmediately;
    return this;
  }

  public ReviewApproveDTO withRemovePreAddedRewardQueue(boolean removePreAddedRewardQueue) {
    this.removePreAddedRewardQueue = removePreAddedRewardQueue;
    return this;
  }

  public Long getReviewId() {
    return reviewId;
  }

  public Long getCustomerId() {
    return customerId;
  }

  public Long getOrderItemId() {
    return orderItemId;
  }

  public ReviewType getReviewType() {
    return reviewType;
  }

  public ReviewStatusType getReviewStatusType() {
    return reviewStatusType;
  }

  public BigDecimal getRateScore() {
    return rateScore;
  }

  public Boolean getAfterReview() {
    return afterReview;
  }

  public Integer getAccumulatedReviewCount() {
    return accumulatedReviewCount;
  }

  public Integer getProductReviewCount() {
    return productReviewCount;
  }

  public boolean isRewardImmediately() {
    return rewardImmediately;
  }

  public boolean isRemovePreAddedRewardQueue() {
    return removePreAddedRewardQueue;
  }
}
