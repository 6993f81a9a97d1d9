/*
 * Maps one customer's helpful or not-helpful vote on a review as a JPA entity in its own joined
 * table, cached non-strictly in the shared review region. Both the voting customer and the target
 * review are required associations. The vote flag starts as false, so a new feedback counts as not
 * helpful until it is set.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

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
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FEEDBACK")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = Review.CACHE_REGION_NAME)
public class ReviewFeedbackImpl implements ReviewFeedback {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewFeedback", columnName = "FEEDBACK_ID")
    protected Long id;

    /**
     * Required voter, indexed and hidden from admin forms.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Customer customer;

    /**
     * Required target review. Merge and persist cascade from the feedback to the review, so a vote
     * saved with a new review saves that review too.
     */
    @ManyToOne(optional = false, targetEntity = ReviewImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "REVIEW_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Review review;

    /**
     * Starts as false so that feedback built without a setHelpful call still satisfies the
     * non-null column.
     */
    @Column(name = "IS_HELPFUL", nullable = false)
    protected Boolean helpful = false;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public Review getReview() {
        return review;
    }

    @Override
    public Boolean getHelpful() {
        return helpful;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public void setReview(final Review review) {
        this.review = review;
    }

    @Override
    public void setHelpful(final Boolean helpful) {
        this.helpful = helpful;
    }
}
