package io.lanrara.core.catalog.domain;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Product;

/**
 * Links a product to a guide (size, delivery, return, exchange).
 */
public interface ProductGuideXref extends Serializable {

    Long getId();
    void setId(Long id);

    Product getProduct();
    void setProduct(Product product);

    /**
     * Required on a stored row, as is the product.
     */
    Guide getGuide();
    void setGuide(Guide guide);
}
