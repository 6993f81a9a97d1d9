/*
 * Stores the review figures of one product in T_REVIEW_SUMMARY: average rate score and review
 * count, over all reviews and over approved ones. The product link is a unique join column, so the
 * database holds at most one summary per product. All four figures start at zero, so a summary
 * created before any calculation reads as having no reviews. The admin shows them read-only
 * because they are derived values.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * One row per product; recalculated (ReviewService.calculate) whenever a review changes status.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_SUMMARY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
public class ReviewSummaryImpl implements ReviewSummary {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewSummaryId", columnName = "REVIEW_SUMMARY_ID")
    protected Long id;

    /**
     * Required one-to-one link with a unique PRODUCT_ID. Only REFRESH cascades, so saving a
     * summary never writes the product. Hidden from the admin.
     */
    @OneToOne(targetEntity = ProductImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PRODUCT_ID", unique = true)
    @AdminPresentation(excluded = true)
    protected Product product;

    /**
     * Starts at 0 rather than null, so a caller reading a fresh summary gets 0.0 instead of null.
     */
    @Column(name = "TOTAL_AVG_RATE_SCORE")
    @AdminPresentation(friendlyName = "ReviewSummaryImpl_TotalAverageRateScore", order = 100, readOnly = true)
    protected Double totalAverageRateScore = 0D;

    /**
     * Zero until counted; with the average also at 0.0, a product without reviews reads as 0
     * reviews at 0.0.
     */
    @Column(name = "TOTAL_REVIEW_COUNT")
    @AdminPresentation(friendlyName = "ReviewSummaryImpl_TotalReviewCount", order = 200, readOnly = true)
    protected Integer totalReviewCount = 0;

    /**
     * Same zero default as the total average, but covers approved reviews only.
     */
    @Column(name = "APPROVED_AVG_RATE_SCORE")
    @AdminPresentation(friendlyName = "ReviewSummaryImpl_ApprovedAverageRateScore", order = 300, readOnly = true)
    protected Double approvedAverageRateScore = 0D;

    /**
     * Approved count, zero by default and read-only on the admin form like the other figures
     * (order 400).
     */
    @Column(name = "APPROVED_REVIEW_COUNT")
    @AdminPresentation(friendlyName = "ReviewSummaryImpl_ApprovedReviewCount", order = 400, readOnly = true)
    protected Integer approvedReviewCount = 0;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(final Product product) {
        this.product = product;
    }

    @Override
    public Double getTotalAverageRateScore() {
        return totalAverageRateScore;
    }

    @Override
    public void setTotalAverageRateScore(final Double totalAverageRateScore) {
        this.totalAverageRateScore = totalAverageRateScore;
    }

    @Override
    public Integer getTotalReviewCount() {
        return totalReviewCount;
    }

    @Override
    public void setTotalReviewCount(final Integer totalReviewCount) {
        this.totalReviewCount = totalReviewCount;
    }

    @Override
    public Double getApprovedAverageRateScore() {
        return approvedAverageRateScore;
    }

    @Override
    public void setApprovedAverageRateScore(final Double approvedAverageRateScore) {
        this.approvedAverageRateScore = approvedAverageRateScore;
    }

    @Override
    public Integer getApprovedReviewCount() {
        return approvedReviewCount;
    }

    @Override
    public void setApprovedReviewCount(final Integer approvedReviewCount) {
        this.approvedReviewCount = approvedReviewCount;
    }
}
