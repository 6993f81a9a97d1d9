// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.ProductBundle;

/**
 * An order item for a product bundle; its discrete items are the bundle's parts.
 */
public interface BundleOrderItem extends OrderItem, SkuAccessor {

    List<DiscreteOrderItem> getDiscreteOrderItems();

    void setDiscreteOrderItems(List<DiscreteOrderItem> discreteOrderItems);

    ProductBundle getProductBundle();

    void setProductBundle(ProductBundle productBundle);

    Money getBaseRetailPrice();

    void setBaseRetailPrice(Money baseRetailPrice);

    Money getBaseSalePrice();

    void setBaseSalePrice(Money baseSalePrice);
}
