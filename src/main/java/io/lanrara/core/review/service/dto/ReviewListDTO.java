/*
 * Response holder for one product's page of reviews, together with the viewing customer, paging
 * and an error slot. It also carries three answers about adding a review: whether it is allowed,
 * for which order item, and whether it is a one-month review. The data constructor leaves these
 * three null until their setters run. The error constructor leaves every data field null.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.profile.core.service.dto.CustomerDTO;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * 상품상세에서 리뷰목록 조회하기 위한 DTO
 *
 */
public class ReviewListDTO implements ResponseHolder {

    protected List<ReviewDTO> reviews;
    protected Long productId;
    protected CustomerDTO customer;
    protected Paging paging;
    /**
     * Starts as a fresh ErrorDTO so a data response never carries a null error; only the error
     * constructor or setError replaces it.
     */
    protected ErrorDTO error = new ErrorDTO();

    @Schema(description = "이 상품에 리뷰를 작성할 권한이 있는지")
    protected Boolean ableAddReview;

    @Schema(description = "작성할 주문 상품 중 가장 최근 ID, After Review 일 경우 어떤 OrderItem 에 대한 건지")
    protected Long orderItemId;

    @Schema(description = "작성할 수 있는 리뷰가 한달 후기인지")
    protected Boolean afterReview;

    public ReviewListDTO(final List<ReviewDTO> reviews, final Long productId, final CustomerDTO customer, final Paging paging) {
        this.reviews = reviews;
        this.productId = productId;
        this.customer = customer;
        this.paging = paging;
    }

    /**
     * Builds an error-only response: reviews, productId, customer and paging are all null.
     */
    public ReviewListDTO(ErrorDTO error) {
        this.error = error;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public List<ReviewDTO> getReviews() {
        return reviews;
    }

    public Long getProductId() {
        return productId;
    }

    public CustomerDTO getCustomer() {
        return customer;
    }

    public Paging getPaging() {
        return paging;
    }

    public ErrorDTO getError() {
        return error;
    }

    public Boolean getAbleAddReview() {
        return ableAddReview;
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public Boolean getAfterReview() {
        return afterReview;
    }

    public void setReviews(final List<ReviewDTO> reviews) {
        this.reviews = reviews;
    }

    public void setProductId(final Long productId) {
        this.productId = productId;
    }

    public void setCustomer(final CustomerDTO customer) {
        this.customer = customer;
    }

    public void setPaging(final Paging paging) {
        this.paging = paging;
    }

    public void setAbleAddReview(final Boolean ableAddReview) {
        this.ableAddReview = ableAddReview;
    }

    public void setOrderItemId(final Long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setAfterReview(final Boolean afterReview) {
        this.afterReview = afterReview;
    }
}
