package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;

public interface Brand extends EssentialEntity, SoftDelete, SiteMarker, Alias {
	
	/**
	 * Query cache region shared with other catalog lookups. It must match the region name used by
	 * catalog query hints.
	 */
	public static final Object CACHE_QUERY_REGION_NAME = createCacheQueryRegionName();

	public static Object createCacheQueryRegionName() {
		return "query.Catalog";
	}

	@Override
	String getName();
	@Override
	void setName(String name);

	/**
	 * Gets the description of this brand.
	 */
	String getDescription();
	/**
	 * Sets the description, associated with this brand.
	 */
	void setDescription(String description);

	/**
	 * Gets the defined brand media
	 */
	public Map<String, BrandMediaXref> getBrandMediaXrefs();
	/**
	 * Keyed by the xref map key.
	 */
	public void setBrandMediaXrefs(final Map<String, BrandMediaXref> brandMediaXrefs);

	/**
	 * Gets the brand product mappings
	 */
	public List<BrandProductXref> getBrandProductXrefs();
	public void setBrandProductXrefs(final List<BrandProductXref> brandProductXrefs);

	/**
	 * Gets the brand attributes
	 */
	public Map<String, BrandAttribute> getBrandAttributes();
	/**
	 * Keyed by attribute name.
	 */
	public void setBrandAttributes(final Map<String, BrandAttribute> brandAttributes);

	/**
	 * Gets media as a map of key/media object
	 */
	public Map<String, Media> getBrandMedia();

	/**
	 * Gets the logo for the brand
	 */
	public Media getLogoImage();

	/**
	 * Gets the representative image for the brand
	 */
	public Media getRepImage();

	/**
	 * Gets brand attribute values
	 */
	public Map<String,String> getBrandAttributeValues();
}
