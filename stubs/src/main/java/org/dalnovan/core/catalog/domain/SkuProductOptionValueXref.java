// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

public interface SkuProductOptionValueXref extends java.io.Serializable {

    Long getId();

    void setId(Long id);

    Sku getSku();

    void setSku(Sku sku);

    ProductOptionValue getProductOptionValue();

    void setProductOptionValue(ProductOptionValue productOptionValue);
}
