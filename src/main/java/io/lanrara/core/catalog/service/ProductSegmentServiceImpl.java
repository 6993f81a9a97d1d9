/*
 * Implements the product segment lookups by passing each call and its arguments straight to the
 * injected segment DAO, with no caching, checks or changes to the results.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.dao.ProductSegmentDao;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("rcmProductSegmentService")
public class ProductSegmentServiceImpl implements ProductSegmentService {

    /**
     * Injected by bean name. Every method depends on it, so nulls, empty results and paging
     * behaviour are whatever the DAO returns.
     */
    @Resource(name = "rcmProductSegmentDao")
    protected ProductSegmentDao productSegmentDao;

    @Override
    public ProductSegment findProductSegmentById(Long id) {
        return productSegmentDao.findProductSegmentById(id);
    }

    @Override
    public ProductSegment findProductSegmentByAlias(String alias) {
        return productSegmentDao.findProductSegmentByAlias(alias);
    }

    @Override
    public List<ProductSegmentProductXref> getMappingProducts(Long segmentId, Paging paging, Long lastMappingId) {
        return productSegmentDao.getMappingProducts(segmentId, paging, lastMappingId);
    }

    @Override
    public Integer getMappingProductTotalCount(Long segmentId) {
        return productSegmentDao.getMappingProductTotalCount(segmentId);
    }
}
