package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Product;

/**
 * One product mapped into a product segment, ordered by priority within the segment.
 */
public interface ProductSegmentProductXref extends Serializable, Priority {

    Long getId();
    void setId(Long id);

    ProductSegment getProductSegment();
    void setProductSegment(ProductSegment productSegment);

    Product getProduct();
    void setProduct(Product product);
}
