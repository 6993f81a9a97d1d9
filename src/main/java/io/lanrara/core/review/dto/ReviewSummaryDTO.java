/*
 * Carries a product's review figures to a client as a ResponseHolder; the primitive figures read 0
 * when unset.
 */
package io.lanrara.core.review.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Review figures of a product.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReviewSummaryDTO implements ResponseHolder, Serializable {

    private static final long serialVersionUID = 1L;

    protected Long productId;
    protected double totalAverageRateScore;
    protected double approvedAverageRateScore;
    protected int totalReviewCount;
    protected int approvedReviewCount;

    /**
     * The builder fills in an empty ErrorDTO, so a built summary reports no error unless one is
     * set.
     */
    @Builder.Default
    protected ErrorDTO error = new ErrorDTO();
}
