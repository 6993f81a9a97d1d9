/*
 * Maps a file or link attached to a review as a JPA entity in its own joined-inheritance table,
 * cached non-strictly in the shared review region. Each asset must belong to exactly one review.
 * The name and hidden getters soften nulls: name falls back to url, and a null hidden flag reads
 * as false. The other accessors pass the fields through unchanged, and the admin annotations make
 * name and url read-only there.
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

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_ASSET")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = Review.CACHE_REGION_NAME)
@AdminPresentationClass(
        friendlyName = "ReviewAssetImpl_baseClass",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        additionalCustomCriteria = "ADMIN_CRITERIA_REVIEW_ASSET")
@AdminPresentationMergeOverrides({
        // Sets the admin visibility of the priority property to VISIBLE_ALL through a merge
        // override, since this class declares no priority field to annotate directly.
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
        })
})
public class ReviewAssetImpl implements ReviewAsset {

    private static final long serialVersionUID = 1L;

    // Primary key, filled by the named id generator into column REVIEW_ASSET_ID.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewAssetId", columnName = "REVIEW_ASSET_ID")
    protected Long id;

    // Nullable display name; when it is blank, getName serves url instead.
    @Column(name = "REVIEW_ASSET_NAME")
    @AdminPresentation(friendlyName = "ReviewAssetImpl_Name"
            , order = 100
            , prominent = true
            , readOnly = true)
    protected String name;

    // Marked as an index field and read-only in admin, so the link is set in code rather than
    // edited by hand.
    @Column(name = "REVIEW_ASSET_URL")
    @IndexField
    @AdminPresentation(friendlyName = "ReviewAssetImpl_Url"
            , order = 200
            , prominent = true
            , readOnly = true)
    protected String url;

    // Nullable column; getHidden maps null to false, so a never-set flag means visible.
    @Column(name = "IS_HIDDEN")
    @AdminPresentation(friendlyName = "ReviewAssetImpl_Hidden"
            , order = 300
            , prominent = true)
    protected Boolean hidden;

    // Required owner (optional = false). Persist and merge cascade from the asset to the review,
    // so saving a new asset together with an unsaved review also saves the review. It is hidden
    // from admin forms.
    @ManyToOne(targetEntity = ReviewImpl.class, optional = false
            , cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "REVIEW_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Review review;

    @Override
    public String getName() {
        // A blank name (null, empty or whitespace) falls back to url: with name " " and url
        // "a.jpg" this returns "a.jpg". When both are blank, the url value itself comes back and
        // may be null.
        return StringUtils.defaultIfBlank(name, url);
    }

    @Override
    public Boolean getHidden() {
        // Never returns null: a null column reads as false.
        return BooleanUtils.toBoolean(hidden);
    }

    public Long getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Review getReview() {
        return review;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public void setHidden(final Boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void setReview(final Review review) {
        this.review = review;
    }
}
