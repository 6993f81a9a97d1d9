/*
 * Maps a named review configuration as a JPA entity that categories and products point at and that
 * owns the review fields. The category and product lists are inverse sides, mapped by each
 * entity's reviewConfig property, so the link lives on those entities. The field list is owned
 * with full cascade, loads eagerly and is kept in priority order. Review.getReviewFields reads a
 * review's fields through this config, and everything is cached read-write in the shared review
 * region.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_CONFIG")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "ReviewConfigImpl_baseClass")
public class ReviewConfigImpl implements ReviewConfig {

    /**
     * Primary key from the named generator into REVIEW_CONFIG_ID.
     */
    @Id
    @IdGenerator(value = "ReviewConfigId", columnName = "REVIEW_CONFIG_ID")
    protected Long id;

    /**
     * Required only in the admin form through requiredOverride; the column mapping itself does not
     * declare it non-null.
     */
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "ReviewConfigImpl_Name"
            , tooltip = "ReviewConfigImpl_Name_Tooltip"
            , order = 100, gridOrder = 100
            , prominent = true
            , requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    /**
     * Edited in admin as a large basic-HTML entry, so the stored text may contain markup.
     */
    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "ReviewConfigImpl_Description"
            , tooltip = "ReviewConfigImpl_Description_Tooltip"
            , order = 2000
            , largeEntry = true
            , fieldType = SupportedFieldType.HTML_BASIC)
    protected String description;

    /**
     * Inverse side of Category.reviewConfig: the foreign key is on the category row, so adding to
     * this list alone does not persist the link. It is excluded from admin, loaded 20 owners at a
     * time and cached in the review region.
     */
    @OneToMany(mappedBy = "reviewConfig", targetEntity = CategoryImpl.class)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
    @BatchSize(size = 20)
    @AdminPresentationCollection(excluded = true)
    protected List<Category> categories = new ArrayList<>();

    /**
     * Inverse side of Product.reviewConfig with the same rules as categories: set the product's
     * reviewConfig to change the stored link.
     */
    @OneToMany(mappedBy = "reviewConfig", targetEntity = ProductImpl.class)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
    @BatchSize(size = 20)
    @AdminPresentationCollection(excluded = true)
    protected List<Product> products = new ArrayList<>();

    /**
     * Fields owned by this config. Every operation cascades to them, they load eagerly with the
     * config, and Hibernate orders them with PriorityComparator so consumers see them by priority.
     * The foreign key is still written from ReviewFieldImpl.reviewConfig, so a new field must have
     * that set as well as be added here.
     */
    @OneToMany(mappedBy = "reviewConfig", targetEntity = ReviewFieldImpl.class
            , cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
    @BatchSize(size = 20)
    @SortComparator(PriorityComparator.class)
    @AdminPresentationCollection(friendlyName = "ReviewConfig_ReviewFields", order = 10000)
    protected List<ReviewField> reviewFields = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public List<Product> getProducts() {
        return products;
    }

    @Override
    public List<ReviewField> getReviewFields() {
        // Returns the held list itself, so fields added to it join the cascade on the next flush
        // if their reviewConfig points back here.
        return reviewFields;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setCategories(final List<Category> categories) {
        // Swaps the list reference only. Because the mapping is inverse, this changes no stored
        // category links.
        this.categories = categories;
    }

    @Override
    public void setProducts(final List<Product> products) {
        this.products = products;
    }

    @Override
    public void setReviewFields(final List<ReviewField> reviewFields) {
        this.reviewFields = reviewFields;
    }
}
