// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import java.util.List;

import org.dalnovan.common.money.Money;

public interface ProductBundle extends Product {

    List<SkuBundleItem> getSkuBundleItems();

    void setSkuBundleItems(List<SkuBundleItem> skuBundleItems);

    /**
     * Sum of the retail price of each item's sku times its quantity.
     */
    Money getBundleItemsRetailPrice();

    /**
     * Sum of the sale price of each item times its quantity.
     */
    Money getBundleItemsSalePrice();
}
