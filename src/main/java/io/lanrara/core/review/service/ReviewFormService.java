/*
 * Declares the review form operations: building and validating an add form, creating or modifying
 * a review for a customer, checking that an order item belongs to a customer, and reading paged
 * lists of product reviews, customer reviews, review targets and comments, plus a product summary.
 * Several methods can throw ReviewException, and the list methods take a Paging argument.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.dto.ReviewCommentDTO;
import io.lanrara.core.review.dto.ReviewCommentListDTO;
import io.lanrara.core.review.dto.ReviewSummaryDTO;
import io.lanrara.core.review.service.dto.ReviewForm;
import io.lanrara.core.review.service.dto.ReviewListDTO;
import io.lanrara.core.review.service.dto.ReviewTargetDTO;
import io.lanrara.core.review.service.exception.ReviewException;

import java.util.List;

import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.validation.BindingResult;

public interface ReviewFormService {
    ReviewForm generateAddForm(Long productId) throws ReviewException;

    ReviewForm validatedAddForm(ReviewForm reviewForm, BindingResult bindingResult);

    Review modifyReview(ReviewForm reviewForm, Customer customer) throws ReviewException;

    Review createReview(ReviewForm reviewForm, Customer customer) throws ReviewException;

    /**
     * Declared to signal a rejected order item through ReviewException rather than a return value.
     */
    void validateOrderItem(Customer customer, OrderItem orderItem) throws ReviewException;

    ReviewListDTO getProductReviewListDTO(Long productId, Paging paging);

    /**
     * Overloaded to accept either a Customer or a customer id; getCustomerReviewTargetDTO below
     * follows the same pattern.
     */
    ReviewListDTO getCustomerReviewListDTO(Customer customer, Paging paging);

    ReviewListDTO getCustomerReviewListDTO(Long customerId, Paging paging);

    ReviewTargetDTO getCustomerReviewTargetDTO(Customer customer, Paging paging);

    ReviewTargetDTO getCustomerReviewTargetDTO(Long customerId, Paging paging);

    ReviewSummaryDTO findReviewSummaryDTO(Long productId);

    /**
     * Returns a wrapped list DTO, while getReviewComments below returns a plain list of comment
     * DTOs for the same arguments.
     */
    ReviewCommentListDTO getReviewCommentListDTO(Customer customer, Long reviewId, Paging paging);

    List<ReviewCommentDTO> getReviewComments(Customer customer, Long reviewId, Paging paging);
}
