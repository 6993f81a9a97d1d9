// Stand-in for the framework's dynamic sku pricing: written from how this code calls it.
package org.dalnovan.core.catalog.service.dynamic;

import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.util.HashMap;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;

/**
 * Gives the prices of a sku, a bundle item or an option value adjustment in the context of the
 * given pricing considerations.
 */
public interface DynamicSkuPricingService {

    DynamicSkuPrices getSkuPrices(Sku sku, HashMap skuPricingConsiderations);

    DynamicSkuPrices getSkuBundleItemPrice(SkuBundleItem skuBundleItem, HashMap skuPricingConsiderations);

    DynamicSkuPrices getPriceAdjustment(ProductOptionValueImpl productOptionValueImpl, Money priceAdjustment, HashMap skuPricingConsiderationContext);
}
