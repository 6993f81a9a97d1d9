package io.lanrara.core.review.domain;

import java.io.Serializable;

/**
 * A review's answer to one review field: a rate score, or a subjective text.
 */
public interface ReviewFieldValue extends Serializable {

    Long getId();
    void setId(Long id);

    Review getReview();
    void setReview(Review review);

    ReviewField getReviewField();
    void setReviewField(ReviewField reviewField);

    /**
     * Holds the score for rate answers, while text answers go in getSubjective, so either can be
     * null.
     */
    Integer getRateScore();
    void setRateScore(Integer rateScore);

    String getSubjective();
    void setSubjective(String subjective);
}
