package io.lanrara.core.review.service.extension;

import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Extension point of the review cache service: a handler may keep the review, config and feedback
 * caches elsewhere (a shared cache). When every handler answers NOT_HANDLED the service uses its
 * local maps.
 */
public interface ReviewCacheServiceExtensionHandler extends ExtensionHandler {

    /**
     * On HANDLED the found review is in resultHolder; NOT_HANDLED lets the next handler, then the
     * local maps, answer.
     */
    ExtensionResultStatusType findReviewById(Long reviewId, ExtensionResultHolder<ReviewDTO> resultHolder);

    ExtensionResultStatusType addReviewToCache(ReviewDTO reviewDTO);

    ExtensionResultStatusType evictReview(Long reviewId);

    ExtensionResultStatusType findReviewConfigById(Long reviewConfigId, ExtensionResultHolder<ReviewConfigDTO> resultHolder);

    ExtensionResultStatusType addReviewConfigToCache(ReviewConfigDTO reviewConfigDTO);

    ExtensionResultStatusType evictReviewConfig(Long reviewConfigId);

    /**
     * Drops every cached review config at once, not just one id.
     */
    ExtensionResultStatusType evictAllConfigCaches();

    ExtensionResultStatusType findReviewFeedbackByReviewId(Long reviewId, ExtensionResultHolder<ReviewFeedbackDTO> resultHolder);

    /**
     * Reloads the feedback kept for the review rather than just evicting it.
     */
    ExtensionResultStatusType refreshReviewFeedback(Long reviewId);
}
