/*
 * JPA entity for a brand in T_BRAND that owns three child collections: media links keyed by their
 * key, product links, and attributes keyed by name. All three cascade every operation and remove
 * orphans. The logo, representative image and attribute value getters read no stored columns; on
 * each call they rebuild plain maps from the link and attribute collections. The setters replace
 * whole collections, and each child maps the relation through its own brand field, so a child's
 * brand must point at this brand for the link to be stored.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.media.domain.Media;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A brand with its media (keyed), product mappings and attributes (keyed by name).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blProducts")
@Description(name="브랜드", comment="브랜드 정보")
public class BrandImpl implements Brand {

	private static final long serialVersionUID = 1L;

	/**
	 * Map keys under which the logo and the representative media are looked up among the media
	 * links.
	 */
	public static final String LOGO_MEDIA_KEY = "logo";
	public static final String REP_MEDIA_KEY = "rep";

	@Id
	@Description(name="ID", comment="시퀀스 ID")
	@IdGenerator(value="BrandId", columnName="BRAND_ID")
	protected Long id;

	@Column(name = "NAME")
	protected String name;

	@Text
	@Column(name = "DESCRIPTION")
	protected String description;

	/**
	 * Keyed by each link's key property; orphanRemoval deletes a link once it leaves this map.
	 */
	@OneToMany(targetEntity = BrandMediaXrefImpl.class, mappedBy = "brand", cascade = { CascadeType.ALL }, orphanRemoval = true)
	@MapKey(name = "key")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
	protected Map<String, BrandMediaXref> brandMediaXrefs = new HashMap<String, BrandMediaXref>();

	@OneToMany(targetEntity = BrandProductXrefImpl.class, mappedBy = "brand", cascade = { CascadeType.ALL }, orphanRemoval = true)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
	protected List<BrandProductXref> brandProductXrefs = new ArrayList<BrandProductXref>();

	/**
	 * Keyed by attribute name, so getBrandAttributeValues can turn each entry straight into a
	 * name-to-value pair.
	 */
	@OneToMany(targetEntity = BrandAttributeImpl.class, mappedBy = "brand", cascade = { CascadeType.ALL }, orphanRemoval = true)
	@MapKey(name = "name")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
	protected Map<String, BrandAttribute> brandAttributes = new HashMap<String, BrandAttribute>();

	/**
	 * Builds a fresh key-to-media map on every call, so changes to the result never touch the
	 * stored links; a link with no media yields a null value under its key.
	 */
	@Override
	public Map<String, Media> getBrandMedia() {
		Map<String, Media> result = new HashMap<String, Media>();
		for (Map.Entry<String, BrandMediaXref> entry : brandMediaXrefs.entrySet()) {
			result.put(entry.getKey(), entry.getValue().getMedia());
		}
		return result;
	}

	/**
	 * Null when no link is stored under the key logo, or when that link carries no media.
	 */
	@Override
	public Media getLogoImage() {
		return getBrandMedia().get(LOGO_MEDIA_KEY);
	}

	@Override
	public Media getRepImage() {
		return getBrandMedia().get(REP_MEDIA_KEY);
	}

	/**
	 * Copies each name to its value; an attribute with no value still appears, e.g. an attribute
	 * color with a null value gives {color=null}.
	 */
	@Override
	public Map<String, String> getBrandAttributeValues() {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, BrandAttribute> entry : brandAttributes.entrySet()) {
			result.put(entry.getKey(), entry.getValue().getValue());
		}
		return result;
	}

	public Long getId() { return id; }
	public void setId(final Long id) { this.id = id; }
	@Override
	public String getName() { return name; }
	@Override
	public void setName(final String name) { this.name = name; }
	@Override
	public String getDescription() { return description; }
	@Override
	public void setDescription(final String description) { this.description = description; }
	@Override
	public Map<String, BrandMediaXref> getBrandMediaXrefs() { return brandMediaXrefs; }
	@Override
	public void setBrandMediaXrefs(final Map<String, BrandMediaXref> brandMediaXrefs) { this.brandMediaXrefs = brandMediaXrefs; }
	@Override
	public List<BrandProductXref> getBrandProductXrefs() { return brandProductXrefs; }
	@Override
	public void setBrandProductXrefs(final List<BrandProductXref> brandProductXrefs) { this.brandProductXrefs = brandProductXrefs; }
	@Override
	public Map<String, BrandAttribute> getBrandAttributes() { return brandAttributes; }
	@Override
	public void setBrandAttributes(final Map<String, BrandAttribute> brandAttributes) { this.brandAttributes = brandAttributes; }
}
