/*
 * Joins one product to one product segment as its own entity row, so each link can carry data of
 * its own, such as the priority that the segment's list is ordered by. This side holds the
 * SEGMENT_ID and PRODUCT_ID columns, so setting productSegment here is what actually places a
 * product in a segment. The segment's product list and its count formula both read these rows.
 * Both ends are required, and only refresh is cascaded, so saving a link never saves its segment
 * or product.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The merge override makes priority editable, required, prominent and visible, and puts it at grid
 * order 3000.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_SEGMENT_PRODUCT_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@AdminPresentationMergeOverrides(value = @AdminPresentationMergeOverride(name = "priority", mergeEntries = {@AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false), @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"), @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000), @AdminPresentationMergeEntry(propertyType = "required", overrideValue = "REQUIRED"), @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")}))
@AdminPresentationClass(friendlyName = "ProductSegmentProductXrefImpl", additionalCustomCriteria = "ADMIN_CRITERIA_ProductSegmentProductXref")
public class ProductSegmentProductXrefImpl implements ProductSegmentProductXref {

    // Stored in XREF_ID, the column counted by the segment's mappingCount formula.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductSegmentProductXref", columnName = "XREF_ID")
    protected Long id;

    // Required end. Setting it is what writes SEGMENT_ID, and with refresh cascade, refreshing a
    // link also reloads its segment.
    @ManyToOne(targetEntity = ProductSegmentImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "SEGMENT_ID")
    protected ProductSegment productSegment;

    // Required end. A link cannot be saved without a product.
    @ManyToOne(targetEntity = ProductImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "PRODUCT_ID")
    protected Product product;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ProductSegment getProductSegment() {
        return productSegment;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setProductSegment(ProductSegment productSegment) {
        this.productSegment = productSegment;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

}
