/*
 * Exception for review processing. It passes a ReviewErrorType to ErrorTypeException and also
 * keeps it with its own type, so handlers can read the review-specific type without casting.
 */
package io.lanrara.core.review.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.review.service.type.ReviewErrorType;

/**
 * 리뷰 처리 중 발생하는 예외. 원인은 ReviewErrorType 으로 전달된다.
 */
public class ReviewException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    private ReviewErrorType reviewErrorType;

    public ReviewException(ReviewErrorType reviewErrorType) {
        super(reviewErrorType);
        this.reviewErrorType = reviewErrorType;
    }

    public ReviewErrorType getReviewErrorType() {
        return reviewErrorType;
    }
}
