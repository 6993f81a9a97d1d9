/*
 * Contract for one status decision on a review: the review it applies to and the ReviewStatusType
 * chosen, under its own id.
 */
package io.lanrara.core.review.domain;

import io.lanrara.core.review.service.type.ReviewStatusType;

import java.io.Serializable;

/**
 * A status decision taken on a review.
 */
public interface ReviewInspection extends Serializable {

    Long getId();
    void setId(Long id);

    Review getReview();
    void setReview(Review review);

    ReviewStatusType getReviewStatusType();
    void setReviewStatusType(ReviewStatusType reviewStatusType);
}
