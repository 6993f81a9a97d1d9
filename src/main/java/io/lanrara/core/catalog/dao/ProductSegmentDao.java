/*
 * Declares the product segment lookups: fetch a segment by id or by alias, list a segment's
 * product mappings page by page, and count those mappings.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;

import java.util.List;

public interface ProductSegmentDao {

	public ProductSegment findProductSegmentById(final Long id);

	public List<ProductSegmentProductXref> getMappingProducts(final Long segmentId, Paging paging, Long lastXrefId);

	public Integer getMappingProductTotalCount(final Long segmentId);

	public ProductSegment findProductSegmentByAlias(String alias);

}
