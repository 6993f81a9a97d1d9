// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewConfigImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.core.inventory.service.type.InventoryType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "DN_CATEGORY")
public class CategoryImpl implements Category {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CATEGORY_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "DESCRIPTION", length = 4000)
    protected String description;

    @Column(name = "URL")
    protected String url;

    @Column(name = "EXTERNAL_ID")
    protected String externalId;

    @Column(name = "META_TITLE")
    protected String metaTitle;

    @Column(name = "META_DESCRIPTION")
    protected String metaDescription;

    @Column(name = "ACTIVE_START_DATE")
    protected LocalDateTime activeStartDate;

    @Column(name = "ACTIVE_END_DATE")
    protected LocalDateTime activeEndDate;

    @Column(name = "ARCHIVED")
    protected Boolean archived = false;

    @Column(name = "INVENTORY_TYPE")
    protected String inventoryType;

    @ManyToOne(targetEntity = CategoryImpl.class)
    @JoinColumn(name = "DEFAULT_PARENT_CATEGORY_ID")
    protected Category defaultParentCategory;

    @OneToMany(mappedBy = "category", targetEntity = CategoryXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("displayOrder")
    protected List<CategoryXref> childCategoryXrefs = new ArrayList<>();

    @OneToMany(mappedBy = "subCategory", targetEntity = CategoryXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("displayOrder")
    protected List<CategoryXref> parentCategoryXrefs = new ArrayList<>();

    @OneToMany(mappedBy = "category", targetEntity = CategoryProductXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("displayOrder")
    protected List<CategoryProductXref> allProductXrefs = new ArrayList<>();

    @ManyToOne(targetEntity = ReviewConfigImpl.class)
    @JoinColumn(name = "REVIEW_CONFIG_ID")
    protected ReviewConfig reviewConfig;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    @Override
    public String getMetaTitle() {
        return metaTitle;
    }

    @Override
    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    @Override
    public String getMetaDescription() {
        return metaDescription;
    }

    @Override
    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    @Override
    public LocalDateTime getActiveStartDate() {
        return activeStartDate;
    }

    @Override
    public void setActiveStartDate(LocalDateTime activeStartDate) {
        this.activeStartDate = activeStartDate;
    }

    @Override
    public LocalDateTime getActiveEndDate() {
        return activeEndDate;
    }

    @Override
    public void setActiveEndDate(LocalDateTime activeEndDate) {
        this.activeEndDate = activeEndDate;
    }

    @Override
    public boolean isActive() {
        LocalDateTime now = LocalDateTime.now();
        return !isArchived()
                && (activeStartDate == null || !activeStartDate.isAfter(now))
                && (activeEndDate == null || activeEndDate.isAfter(now));
    }

    @Override
    public boolean isArchived() {
        return Boolean.TRUE.equals(archived);
    }

    @Override
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    @Override
    public InventoryType getInventoryType() {
        return InventoryType.getInstance(inventoryType);
    }

    @Override
    public void setInventoryType(InventoryType inventoryType) {
        this.inventoryType = inventoryType == null ? null : inventoryType.getType();
    }

    @Override
    public Category getDefaultParentCategory() {
        return defaultParentCategory;
    }

    @Override
    public void setDefaultParentCategory(Category defaultParentCategory) {
        this.defaultParentCategory = defaultParentCategory;
    }

    @Override
    public List<CategoryXref> getChildCategoryXrefs() {
        return childCategoryXrefs;
    }

    @Override
    public List<CategoryXref> getParentCategoryXrefs() {
        return parentCategoryXrefs;
    }

    @Override
    public List<CategoryProductXref> getAllProductXrefs() {
        return allProductXrefs;
    }

    @Override
    public ReviewConfig getReviewConfig() {
        return reviewConfig;
    }

    @Override
    public void setReviewConfig(ReviewConfig reviewConfig) {
        this.reviewConfig = reviewConfig;
    }

    @Override
    public String getFullBreadcrumb() {
        LinkedList<String> names = new LinkedList<>();
        Category current = this;
        int depth = 0;
        while (current != null && depth++ < 50) {
            names.addFirst(current.getName());
            current = current.getDefaultParentCategory();
        }
        return String.join(" > ", names);
    }
}
