/*
 * Persists one review's answer to one review field as a row of T_REVIEW_FIELD_VALUE, linked to
 * both the review and the field and carrying a numeric rate score, free text, or both. Instances
 * share the read-write second-level cache region of reviews. The JOINED strategy lets subclasses
 * add their own table, joined on the id.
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
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A review's answer to one field. Owned by the review (cascade from Review.reviewFieldValues).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FIELD_VALUE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
public class ReviewFieldValueImpl implements ReviewFieldValue {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewFieldValueId", columnName = "REVIEW_FIELD_VALUE_ID")
    protected Long id;

    /**
     * Required link (optional = false) to the review. Only REFRESH cascades, so saving or deleting
     * a value never saves or deletes its review. Hidden from the admin screens.
     */
    @ManyToOne(targetEntity = ReviewImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "REVIEW_ID")
    @AdminPresentation(excluded = true)
    protected Review review;

    /**
     * Required link to the field being answered. Like the review link, only REFRESH cascades. The
     * admin form and grid show it first (order 100).
     */
    @ManyToOne(targetEntity = ReviewFieldImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "REVIEW_FIELD_ID")
    @AdminPresentation(friendlyName = "ReviewFieldValueImpl_ReviewField", order = 100, prominent = true, gridOrder = 100)
    protected ReviewField reviewField;

    /**
     * Boxed and nullable, so an answer that gives only text can leave the score unset. Shown
     * second on the admin form and grid.
     */
    @Column(name = "RATE_SCORE")
    @AdminPresentation(friendlyName = "ReviewFieldValueImpl_RateScore", order = 200, prominent = true, gridOrder = 200)
    protected Integer rateScore;

    /**
     * Free text answer, limited to 1000 characters by the column definition. Shown third (order
     * 300).
     */
    @Column(name = "SUBJECTIVE", length = 1000)
    @AdminPresentation(friendlyName = "ReviewFieldValueImpl_Subjective", order = 300, prominent = true, gridOrder = 300)
    protected String subjective;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Review getReview() {
        return review;
    }

    @Override
    public void setReview(final Review review) {
        this.review = review;
    }

    @Override
    public ReviewField getReviewField() {
        return reviewField;
    }

    @Override
    public void setReviewField(final ReviewField reviewField) {
        this.reviewField = reviewField;
    }

    @Override
    public Integer getRateScore() {
        return rateScore;
    }

    @Override
    public void setRateScore(final Integer rateScore) {
        this.rateScore = rateScore;
    }

    @Override
    public String getSubjective() {
        return subjective;
    }

    @Override
    public void setSubjective(final String subjective) {
        this.subjective = subjective;
    }
}
