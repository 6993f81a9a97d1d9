// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * A product promoted next to a product or a category, as featured, cross sale or up sale.
 */
public interface RelatedProduct extends Serializable {

    Long getId();

    void setId(Long id);

    RelatedProductType getType();

    void setType(RelatedProductType type);

    /**
     * The product it is shown next to, when it belongs to a product.
     */
    Product getProduct();

    void setProduct(Product product);

    /**
     * The category it is shown in, when it belongs to a category.
     */
    Category getCategory();

    void setCategory(Category category);

    Product getRelatedProduct();

    void setRelatedProduct(Product relatedProduct);

    String getPromotionMessage();

    void setPromotionMessage(String promotionMessage);

    Long getSequence();

    void setSequence(Long sequence);
}
