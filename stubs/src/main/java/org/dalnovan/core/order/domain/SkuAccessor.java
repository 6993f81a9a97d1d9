// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;

/**
 * An order item that is bought as a sku of a product, with the chosen option values.
 */
public interface SkuAccessor {

    Sku getSku();

    void setSku(Sku sku);

    Product getProduct();

    void setProduct(Product product);

    /** The id of the product, or null. */
    default Long getProductId() {
        return getProduct() == null ? null : getProduct().getId();
    }

    /** The id of the category the item was added from, or null. */
    Long getCategoryId();

    /** The chosen product option values as the catalog stores them (JSON text). */
    String getSkuOptionValue();

    void setSkuOptionValue(String skuOptionValue);
}
