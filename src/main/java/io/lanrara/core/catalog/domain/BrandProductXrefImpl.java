/*
 * JPA entity that stores one brand-to-product pair in T_BRAND_PRODUCT_XREF; BrandImpl owns these
 * rows through its product link list, which cascades all operations and removes orphans.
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

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND_PRODUCT_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name="브랜드 상품", comment="브랜드와 상품의 매핑")
public class BrandProductXrefImpl implements BrandProductXref {

	private static final long serialVersionUID = 1L;

	@Id
	@Description(name="ID", comment="시퀀스 ID")
	@IdGenerator(value="BrandProductXrefId", columnName="XREF_ID")
	protected Long id;

	/**
	 * Required brand end; only REFRESH cascades, so persisting or removing this link leaves the
	 * brand untouched.
	 */
	@ManyToOne(targetEntity = BrandImpl.class, optional = false, cascade = { CascadeType.REFRESH })
	@JoinColumn(name = "BRAND_ID")
	protected Brand brand;

	/**
	 * Required product end, with the same REFRESH-only cascade as the brand end.
	 */
	@ManyToOne(targetEntity = ProductImpl.class, optional = false, cascade = { CascadeType.REFRESH })
	@JoinColumn(name = "PRODUCT_ID")
	protected Product product;

	public Long getId() { return id; }
	public Brand getBrand() { return brand; }
	public Product getProduct() { return product; }
	public void setId(final Long id) { this.id = id; }
	public void setBrand(final Brand brand) { this.brand = brand; }
	public void setProduct(final Product product) { this.product = product; }
}
