/*
 * Persists a review comment in T_REVIEW_COMMENT with joined inheritance and a read-write cache in
 * the review region. The link to the review is mandatory and the link to the customer is optional.
 * A pre-persist callback fills in the creation time when the caller has left it empty, and the
 * remaining members are plain accessors.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A comment on a review. A comment without a customer was written by an admin.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_COMMENT")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
public class ReviewCommentImpl implements ReviewComment {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewCommentId", columnName = "REVIEW_COMMENT_ID")
    protected Long id;

    /**
     * optional = false declares that every comment must have a review. REFRESH is the only
     * cascade, so saving or deleting a comment never saves or deletes its review.
     */
    @ManyToOne(targetEntity = ReviewImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "REVIEW_ID")
    @AdminPresentation(excluded = true)
    protected Review review;

    /**
     * Nullable: a null customer makes isCreatedByCustomer return false, which marks an
     * admin-written comment. No cascade is declared, so the customer is not saved along with the
     * comment.
     */
    @ManyToOne(targetEntity = CustomerImpl.class)
    @JoinColumn(name = "CUSTOMER_ID")
    @AdminPresentation(excluded = true)
    protected Customer customer;

    @Text
    @Column(name = "CONTENTS")
    @AdminPresentation(friendlyName = "ReviewCommentImpl_Contents", order = 100, prominent = true, gridOrder = 100, largeEntry = true)
    protected String contents;

    /**
     * Read-only in the admin, so the value comes from the caller or from prePersist.
     */
    @Column(name = "CREATED_AT")
    @AdminPresentation(friendlyName = "ReviewCommentImpl_CreatedAt", order = 200, prominent = true, gridOrder = 200, readOnly = true)
    protected LocalDateTime createdAt;

    @PrePersist
    protected void prePersist() {
        // A time the caller has already set is kept as it is; only a null value gets
        // LocalDateTime.now(), the JVM's default-zone clock.
        if (createdAt == null) {
            createdAt = LocalDateTime.now();
        }
    }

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
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public String getContents() {
        return contents;
    }

    @Override
    public void setContents(final String contents) {
        this.contents = contents;
    }

    @Override
    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    @Override
    public void setCreatedAt(final LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }
}
