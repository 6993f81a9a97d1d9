/*
 * JPA entity that maps one brand attribute row to T_BRAND_ATTRIBUTE, keeping its name, its
 * optional value and its owning brand; plain getters and setters carry the state.
 */
package io.lanrara.core.catalog.domain;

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

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND_ATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name="브랜드 속성", comment="브랜드 별 이름/값 속성")
public class BrandAttributeImpl implements BrandAttribute {

	private static final long serialVersionUID = 1L;

	@Id
	@Description(name="ID", comment="시퀀스 ID")
	@IdGenerator(value="BrandAttributeId", columnName="BRAND_ATTRIBUTE_ID")
	protected Long id;

	/**
	 * NAME may not be null, and BrandImpl keys its attribute map by this field, so attributes that
	 * share a name on one brand show up there as a single entry.
	 */
	@Column(name = "NAME", nullable = false)
	protected String name;

	/**
	 * Nullable, unlike the name.
	 */
	@Column(name = "VALUE")
	protected String value;

	/**
	 * Required owner; only REFRESH cascades to the brand, so persisting or removing an attribute
	 * leaves its brand untouched.
	 */
	@ManyToOne(targetEntity = BrandImpl.class, optional = false, cascade = { CascadeType.REFRESH })
	@JoinColumn(name = "BRAND_ID")
	protected Brand brand;

	public Long getId() { return id; }
	public String getName() { return name; }
	public String getValue() { return value; }
	public Brand getBrand() { return brand; }
	public void setId(final Long id) { this.id = id; }
	public void setName(final String name) { this.name = name; }
	public void setValue(final String value) { this.value = value; }
	public void setBrand(final Brand brand) { this.brand = brand; }
}
