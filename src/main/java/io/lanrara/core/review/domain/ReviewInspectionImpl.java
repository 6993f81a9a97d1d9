/*
 * Records a review status code for a review in T_REVIEW_INSPECTION, one row per entry, cached
 * NONSTRICT_READ_WRITE in the same rcmReviewElements region as reviews. The status is stored as a
 * string and converted through EnumTypeUtil, just as the review's status is.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.review.service.type.ReviewStatusType;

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
 * 리뷰 모니터링 내역
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_INSPECTION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmReviewElements")
public class ReviewInspectionImpl implements ReviewInspection{

    /**
     * The IdGenerator named ReviewInspection assigns the ID into INSPECT_ID.
     */
    @Id
    @Description(name="ID",comment="시퀀스 ID")
    @IdGenerator(value = "ReviewInspection",columnName = "INSPECT_ID")
    protected Long id;

    @Column(name = "REVIEW_STATUS")
    @AdminPresentation(excluded = true)
    protected String reviewStatusType;

    /**
     * This is the required owning side of the review's reviewInspections list. Because PERSIST and
     * MERGE cascade to the review, saving a new inspection that points to an unsaved review also
     * saves that review.
     */
    @ManyToOne(targetEntity = ReviewImpl.class, optional=false,cascade={CascadeType.MERGE,CascadeType.PERSIST})
    @JoinColumn(name="REVIEW_ID")
    @AdminPresentation(excluded = true)
    protected Review review;


    @Override
    public ReviewStatusType getReviewStatusType() {
        return EnumTypeUtil.getEnumType(ReviewStatusType.class, this.reviewStatusType);
    }

    @Override
    public void setReviewStatusType(ReviewStatusType reviewStatusType) {
        // Stores the code derived from the given type; the getter above converts it back on each
        // read.
        this.reviewStatusType = EnumTypeUtil.getType(reviewStatusType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Review getReview() {
        return review;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setReview(final Review review) {
        this.review = review;
    }
}
