/*
 * Response body that carries either a page of one review's comments or an error in their place.
 */
package io.lanrara.core.review.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.List;

/**
 * A page of the comments of one review.
 */
public class ReviewCommentListDTO implements ResponseHolder {

    protected List<ReviewCommentDTO> comments;
    protected Long reviewId;
    protected Paging paging;
    protected ErrorDTO error = new ErrorDTO();

    /**
     * Success path: the error keeps its default empty ErrorDTO, so getError does not return null
     * here.
     */
    public ReviewCommentListDTO(final List<ReviewCommentDTO> comments, final Long reviewId, final Paging paging) {
        this.comments = comments;
        this.reviewId = reviewId;
        this.paging = paging;
    }

    /**
     * Error path: comments, reviewId and paging stay null, so readers must check the error before
     * using them.
     */
    public ReviewCommentListDTO(ErrorDTO error) {
        this.error = error;
    }

    public List<ReviewCommentDTO> getComments() {
        return comments;
    }

    public Long getReviewId() {
        return reviewId;
    }

    public Paging getPaging() {
        return paging;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }
}
