/*
 * Declares lookups of a product segment by id or by alias, and the reading of a segment's product
 * mappings a page at a time together with their total count.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;

import java.util.List;

public interface ProductSegmentService {

    ProductSegment findProductSegmentById(Long id);

    ProductSegment findProductSegmentByAlias(String alias);

    List<ProductSegmentProductXref> getMappingProducts(Long segmentId, Paging paging, Long lastMappingId);

    Integer getMappingProductTotalCount(Long segmentId);

}
