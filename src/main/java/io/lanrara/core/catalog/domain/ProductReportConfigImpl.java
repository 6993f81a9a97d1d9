/*
 * JPA entity for a product report template in T_PRODUCT_REPORT_CONFIG, cached in the product
 * segment cache region. It owns its field definitions: the list is mapped by each field's
 * productReportConfig side, cascades every operation and deletes fields dropped from it.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Product report template; its fields are ordered by their field order.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_REPORT_CONFIG")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = ProductSegment.CACHE_REGION_NAME)
public class ProductReportConfigImpl implements ProductReportConfig
{
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductReportConfig", columnName = "CONFIG_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    /**
     * ALIAS is unique, so a lookup by alias finds at most one config.
     */
    @Column(name = "ALIAS", unique = true)
    protected String alias;

    /**
     * Loaded sorted by each field's order property; reordering the Java list does not change the
     * stored order, which follows only the order values.
     */
    @OneToMany(targetEntity = ProductReportFieldImpl.class, mappedBy = "productReportConfig", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("order")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = ProductSegment.CACHE_REGION_NAME)
    protected List<ProductReportField> productReportFields = new ArrayList<ProductReportField>();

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
	public String getAlias() {
		return alias;
	}

	@Override
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Returns the managed list itself; a field added here is persisted with the config, but its
	 * link is stored only if the field's own config reference is also set, because that side owns
	 * the mapping.
	 */
	@Override
	public List<ProductReportField> getProductReportFields() {
		return productReportFields;
	}

	@Override
	public void setProductReportFields(List<ProductReportField> productReportFields) {
		this.productReportFields = productReportFields;
	}
}
