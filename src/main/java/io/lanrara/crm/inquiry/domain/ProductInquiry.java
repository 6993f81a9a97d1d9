package io.lanrara.crm.inquiry.domain;

import org.dalnovan.core.catalog.domain.Product;

/**
 * Inquiry about a product, optionally narrowed to one sku and its option value.
 */
public interface ProductInquiry extends Inquiry {

    Product getProduct();

    void setProduct(Product product);

    /**
     * The id of the product, or null when none is set.
     */
    default Long getProductId() {
        // Null-safe, because the product column may be empty.
        return getProduct() == null ? null : getProduct().getId();
    }

    /**
     * A plain id, with no association to a sku.
     */
    Long getSkuId();

    void setSkuId(Long skuId);

    String getSkuOptionValue();

    void setSkuOptionValue(String skuOptionValue);
}
