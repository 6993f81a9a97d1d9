/*
 * Persists a review field option in T_REVIEW_FIELD_OPTION with joined inheritance and a read-write
 * cache in the same review region as comments. Every option belongs to exactly one field. Name and
 * priority appear in the admin grid, while the description appears only in the form, and all
 * members besides the mappings are plain accessors.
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
 * One choice of a review field; its score on the form follows the field's option order.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FIELD_OPTION")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
public class ReviewFieldOptionImpl implements ReviewFieldOption {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by the project's IdGenerator under the name ReviewFieldOptionId, stored in
     * REVIEW_FIELD_OPTION_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewFieldOptionId", columnName = "REVIEW_FIELD_OPTION_ID")
    protected Long id;

    /**
     * optional = false declares that each option has a field. REFRESH is the only cascade, so
     * persisting or removing an option never saves or deletes its field.
     */
    @ManyToOne(targetEntity = ReviewFieldImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "REVIEW_FIELD_ID")
    @AdminPresentation(excluded = true)
    protected ReviewField reviewField;

    /**
     * Marked prominent and shown in the grid, so the name is the main label an admin sees for an
     * option.
     */
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "ReviewFieldOptionImpl_Name", order = 100, gridOrder = 100, prominent = true)
    protected String name;

    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "ReviewFieldOptionImpl_Description", order = 200)
    protected String description;

    /**
     * A nullable Integer with no default; this class neither sorts by it nor checks for
     * duplicates, so two options may share a value.
     */
    @Column(name = "PRIORITY")
    @AdminPresentation(friendlyName = "ReviewFieldOptionImpl_Priority", order = 300, gridOrder = 300, prominent = true)
    protected Integer priority;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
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
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }
}
