/*
 * Declares the single operation that moves a review to a new status and then starts the follow-up
 * work.
 */
package io.lanrara.core.review.service;

import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

public interface ReviewApproveService {

    Review processApprove(Review review, ReviewStatusType status, ReviewType reviewType, boolean removePreAddedRewardQueue) throws ReviewException;
}
