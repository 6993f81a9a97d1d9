/*
 * Declares the contract for a product segment: a named, described, soft-deletable catalog entity
 * with an image, a mapping count and product cross-references, built from the template interfaces
 * it extends.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;

import org.dalnovan.common.media.domain.Media;

public interface ProductSegment extends EssentialEntity, Alias, SoftDelete, AvailableDatetime, CatalogAware, ExternalId, Priority
{
	/**
	 * ProductReportFieldImpl uses this constant as its cache region. ProductReportImpl names the
	 * same literal directly.
	 */
	String CACHE_REGION_NAME = "blProducts";
	String CACHE_QUERY_REGION_NAME = "query.Catalog";

	String ADMIN_CRITERIA = "ADMIN_CRITERIA_PRODUCT_SEGMENT";

	@Override
	String getName();

	@Override
	void setName(String name);

	String getDescription();
	void setDescription(String description);

	Media getImage();

	void setImage(Media image);

	String getImageUrl();

	Integer getMappingCount();

	void setMappingCount(Integer mappingCount);

	List<ProductSegmentProductXref> getProductSegmentProductXrefs();

	void setProductSegmentProductXrefs(List<ProductSegmentProductXref> productSegmentProductXrefs);
}
