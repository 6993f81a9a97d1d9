/*
 * Defines a persisted, admin-editable grouping of products: a named segment with a description, an
 * optional image, and an ordered list of link rows that each tie it to one product. The link rows
 * own the relationship through their productSegment field, so adding a row to this list alone does
 * not write its SEGMENT_ID; the row's segment must be set as well. The link count is not stored
 * but computed by a SQL formula whenever the segment is loaded. The name is returned through a
 * translation lookup rather than as the raw column value.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;
import io.lanrara.common.presentation.client.ModifiableType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.SortComparator;

/**
 * Joined inheritance gives any subclass its own table joined on the key. The merge overrides hide
 * every image sub-property except the URL, and place the availableAt and availableUntil properties
 * in the Tab_Restriction tab and Group_Availability group.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_SEGMENT")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blProducts")
@AdminPresentationClass(friendlyName = "ProductSegmentImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, additionalCustomCriteria = "ADMIN_CRITERIA_PRODUCT_SEGMENT")
@AdminPresentationMergeOverrides(value = {
        @AdminPresentationMergeOverride(name = "image." , mergeEntries = @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true))
        , @AdminPresentationMergeOverride(name = "image.url" , mergeEntries = {@AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false) , @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 4000), @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "AssignableOfferImpl_Image"), @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "NOT_REQUIRED")})
        , @AdminPresentationMergeOverride(name = "availableAt" , mergeEntries = {@AdminPresentationMergeEntry(propertyType = "tab", overrideValue = "Tab_Restriction"), @AdminPresentationMergeEntry(propertyType = "tabOrder", intOverrideValue = 700), @AdminPresentationMergeEntry(propertyType = "group", overrideValue = "Group_Availability"), @AdminPresentationMergeEntry(propertyType = "groupOrder", intOverrideValue = 180)})
        , @AdminPresentationMergeOverride(name = "availableUntil" , mergeEntries = {@AdminPresentationMergeEntry(propertyType = "tab", overrideValue = "Tab_Restriction"), @AdminPresentationMergeEntry(propertyType = "tabOrder", intOverrideValue = 700), @AdminPresentationMergeEntry(propertyType = "group", overrideValue = "Group_Availability"), @AdminPresentationMergeEntry(propertyType = "groupOrder", intOverrideValue = 180)})
        })
public class ProductSegmentImpl implements ProductSegment, AdminMainEntity {

    // Generated through the "ProductSegment" generator into SEGMENT_ID, the same column the
    // mappingCount formula and the link table's join column refer to.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductSegment", columnName = "SEGMENT_ID")
    protected Long id;

    // Required in the admin form and shown prominently in grids; readers see it through getName,
    // not directly.
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "ProductSegmentImpl_Name", order = 100, prominent = true, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    @Text
    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "ProductSegmentImpl_Description", order = 200, largeEntry = true)
    protected String description;

    // Persist and merge cascade, so saving a segment that holds a new Media also saves that Media;
    // there is no remove cascade, so deleting the segment leaves the Media row in place.
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media image;

    // Evaluated by SQL at load time from the link table. For example, a segment with three link
    // rows loads with 3; adding a fourth row leaves the in-memory value at 3 until the segment is
    // loaded again. Formula properties are not written back, so setMappingCount never reaches the
    // database.
    @Formula("(select count(h.XREF_ID) from T_PRODUCT_SEGMENT_PRODUCT_XREF h where (h.SEGMENT_ID = SEGMENT_ID) )")
    @AdminPresentation(friendlyName = "ProductSegmentImpl_MappingCount", readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, defaultValue = "0", prominent = true, gridOrder = 10000)
    protected Integer mappingCount;

    // orphanRemoval deletes a link row on flush once it is removed from this list. Rows come back
    // ordered by the priority property in SQL and are sorted again in memory with
    // PriorityComparator. BatchSize lets Hibernate initialise these lists for up to 50 loaded
    // segments in one query.
    @OneToMany(targetEntity = ProductSegmentProductXrefImpl.class, mappedBy = "productSegment", orphanRemoval = true)
    @Cascade(value = {org.hibernate.annotations.CascadeType.MERGE, org.hibernate.annotations.CascadeType.PERSIST})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
    @OrderBy(value = "priority")
    @BatchSize(size = 50)
    @SortComparator(PriorityComparator.class)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "product", parentObjectProperty = "productSegment", friendlyName = "ProductSegmentImpl_ProductSegmentProductXrefs", gridVisibleFields = {"defaultSku.name", "defaultSku.model", "url"}, customCriteria = "ADMIN_CRITERIA_PRODUCT_SEGMENT")
    protected List<ProductSegmentProductXref> productSegmentProductXrefs = new ArrayList<ProductSegmentProductXref>();

    @Override
    public String getImageUrl() {
        // Null-safe: a segment without an image yields null rather than throwing.
        return getImage() == null ? null : getImage().getUrl();
    }

    @Override
    public String getName() {
        // Passes this entity, the property name "name" and the stored value to
        // DynamicTranslationProvider, so callers may receive a translated name instead of the
        // column value.
        return DynamicTranslationProvider.getValue(this, "name", name);
    }

    // The admin title for this entity is the same translated name that getName returns.
    public String getMainEntityName() {
        return getName();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Media getImage() {
        return image;
    }

    @Override
    public Integer getMappingCount() {
        return mappingCount;
    }

    @Override
    public List<ProductSegmentProductXref> getProductSegmentProductXrefs() {
        // Returns the mapped list itself, so adding or removing elements here is what persistence
        // sees on flush, including orphan removal.
        return productSegmentProductXrefs;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setImage(Media image) {
        this.image = image;
    }

    @Override
    public void setMappingCount(Integer mappingCount) {
        // Only changes the in-memory value, because the formula-mapped column is not written.
        this.mappingCount = mappingCount;
    }

    @Override
    public void setProductSegmentProductXrefs(List<ProductSegmentProductXref> productSegmentProductXrefs) {
        this.productSegmentProductXrefs = productSegmentProductXrefs;
    }

}
