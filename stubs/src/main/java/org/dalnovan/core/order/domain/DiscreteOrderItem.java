// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.SkuBundleItem;

/**
 * An order item for one sku; inside a bundle it points at its bundle item.
 */
public interface DiscreteOrderItem extends OrderItem, SkuAccessor {

    BundleOrderItem getBundleOrderItem();

    void setBundleOrderItem(BundleOrderItem bundleOrderItem);

    SkuBundleItem getSkuBundleItem();

    void setSkuBundleItem(SkuBundleItem skuBundleItem);

    Money getBaseRetailPrice();

    void setBaseRetailPrice(Money baseRetailPrice);

    Money getBaseSalePrice();

    void setBaseSalePrice(Money baseSalePrice);

    Map<String, String> getAdditionalAttributes();
}
