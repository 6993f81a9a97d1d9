package io.lanrara.core.review.domain;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Product;

/**
 * Per product review figures: average rate score and count, over all reviews and over the
 * approved ones.
 */
public interface ReviewSummary extends Serializable {

    Long getId();
    void setId(Long id);

    Product getProduct();
    void setProduct(Product product);

    /**
     * Boxed types, so the interface permits null, although ReviewSummaryImpl starts every figure
     * at 0.
     */
    Double getTotalAverageRateScore();
    void setTotalAverageRateScore(Double totalAverageRateScore);

    Integer getTotalReviewCount();
    void setTotalReviewCount(Integer totalReviewCount);

    Double getApprovedAverageRateScore();
    void setApprovedAverageRateScore(Double approvedAverageRateScore);

    Integer getApprovedReviewCount();
    void setApprovedReviewCount(Integer approvedReviewCount);
}
