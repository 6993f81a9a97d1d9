// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import org.dalnovan.common.money.Money;

public interface SkuBundleItem extends java.io.Serializable {

    Long getId();

    void setId(Long id);

    ProductBundle getBundle();

    void setBundle(ProductBundle bundle);

    Sku getSku();

    void setSku(Sku sku);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    Money getSalePrice();

    void setSalePrice(Money salePrice);
}
