/*
 * JPA entity that stores one product-to-guide pair in T_PRODUCT_GUIDE_XREF, with both ends
 * required and the id drawn from the generator named ProductGuideXref.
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

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Each row links one product to one guide; only REFRESH cascades to either side.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_GUIDE_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class ProductGuideXrefImpl implements ProductGuideXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductGuideXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Both ends are optional=false, so a row cannot be saved with either side null; the product
     * end joins through PRODUCT_ID to ProductImpl rows.
     */
    @ManyToOne(targetEntity = ProductImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "PRODUCT_ID")
    protected Product product;

    /**
     * The guide end joins through GUIDE_ID to GuideImpl rows; removing this link leaves the guide
     * in place.
     */
    @ManyToOne(targetEntity = GuideImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "GUIDE_ID")
    protected Guide guide;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public Guide getGuide() {
        return guide;
    }

    @Override
    public void setGuide(Guide guide) {
        this.guide = guide;
    }
}
