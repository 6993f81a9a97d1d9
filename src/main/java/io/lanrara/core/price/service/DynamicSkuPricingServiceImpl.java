/*
 * Implements the catalog's DynamicSkuPricingService. For a discountable SKU, it reads the list
 * stored under "AVAILABLE_DYNAMIC_PRICES" in the pricing considerations and tries each dynamic
 * price in list order. It returns the first one that yields prices, and otherwise falls back to
 * the SKU's own retail and sale prices. Bundle items and option value adjustments always get their
 * default prices, whatever the considerations hold.
 */
package io.lanrara.core.price.service;

import io.lanrara.core.price.service.dto.DynamicPriceContext;
import io.lanrara.core.price.service.dto.DynamicPriceDTO;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;
import org.dalnovan.core.catalog.service.dynamic.DynamicSkuPricingService;
import org.springframework.stereotype.Service;

@Service("rcmDynamicSkuPricingService")
public class DynamicSkuPricingServiceImpl implements DynamicSkuPricingService {

	@Resource(name = "rcmDynamicPriceContextService")
	protected DynamicPriceContextService dynamicPriceContextService;

	/**
	 * True only when the SKU is discountable, the map is not null and it holds the key; the value
	 * under the key may still be null.
	 */
	protected boolean shouldProcess(boolean discountable, HashMap skuPricingConsiderations) {
		return discountable &&
				(skuPricingConsiderations != null) &&
				skuPricingConsiderations.containsKey("AVAILABLE_DYNAMIC_PRICES");
	}

	protected List<DynamicPriceDTO> getDynamicPriceFromContext(HashMap skuPricingConsiderations) {
		return (List<DynamicPriceDTO>)skuPricingConsiderations.get("AVAILABLE_DYNAMIC_PRICES");
	}

	@Override
	public DynamicSkuPrices getSkuPrices(Sku sku, HashMap skuPricingConsiderations) {
		if( shouldProcess(sku.isDiscountable(), skuPricingConsiderations) ) {
			// emptyIfNull makes a null list behave as an empty one, which leads straight to the
			// default prices.
			for( DynamicPriceDTO dynamicPrice : CollectionUtils.emptyIfNull(getDynamicPriceFromContext(skuPricingConsiderations)) ) {
				// The considerations map is passed on as the rule context, so each call also puts
				// the SKU's product into it.
				DynamicPriceContext context = dynamicPriceContextService.getDynamicPriceContext(dynamicPrice, sku, skuPricingConsiderations);
				// The first dynamic price whose modifiers produce prices wins; later entries in
				// the list are not tried.
				if( context.getResult().hasPrices() ) {
					return context.getResult().getPrices();
				}
			}
		}
		return getDefaultSkuPrices(sku);
	}

	@Override
	public DynamicSkuPrices getSkuBundleItemPrice(SkuBundleItem skuBundleItem, HashMap skuPricingConsiderations) {
		return getDefaultSkuBundleItemPrice(skuBundleItem);
	}

	@Override
	public DynamicSkuPrices getPriceAdjustment(ProductOptionValueImpl productOptionValueImpl, Money priceAdjustment, HashMap skuPricingConsiderationContext) {
		return getDefaultPriceAdjustment(priceAdjustment);
	}

	/**
	 * Carries the SKU's own retail price, sale price and product option value adjustments, with no
	 * dynamic price id or name set.
	 */
	private DynamicSkuPrices getDefaultSkuPrices(Sku sku) {
		DynamicSkuPrices prices = new DynamicSkuPrices();
		prices.setRetailPrice(sku.getRetailPrice());
		prices.setSalePrice(sku.getSalePrice());
		prices.setPriceAdjustment(sku.getProductOptionValueAdjustments());
		return prices;
	}

	private DynamicSkuPrices getDefaultSkuBundleItemPrice(SkuBundleItem skuBundleItem) {
		DynamicSkuPrices prices = new DynamicSkuPrices();
		prices.setSalePrice(skuBundleItem.getSalePrice());
		return prices;
	}

	private DynamicSkuPrices getDefaultPriceAdjustment(Money priceAdjustment) {
		DynamicSkuPrices prices = new DynamicSkuPrices();
		prices.setPriceAdjustment(priceAdjustment);
		return prices;
	}

}
