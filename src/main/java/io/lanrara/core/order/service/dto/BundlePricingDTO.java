/*
 * Describes how a bundle is priced: a pricing model type, base retail and sale prices, an order
 * quantity and the pricing of each bundle item. calculateItemPrices checks these inputs and, for
 * the ITEM_SUM model, adds each item's base sale price onto totalAmount. totalAmount has no
 * starting value, so it has to be set through setTotalAmount before that call. Each further call
 * adds the item sums again.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.service.type.ProductBundlePricingModelType;

public class BundlePricingDTO implements Serializable {
	protected ProductBundlePricingModelType pricingModelType;
	protected Money baseRetailPrice;
	protected Money baseSalePrice;
	protected Integer quantity;

	protected Money totalAmount;

	protected List<BundleItemPricingDTO> items;

	public BundlePricingDTO(ProductBundlePricingModelType pricingModelType,
							Money baseRetailPrice,
							Money baseSalePrice,
							Integer quantity,
							BundleItemPricingDTO...items) {
		this.pricingModelType = pricingModelType;
		this.baseRetailPrice = baseRetailPrice;
		this.baseSalePrice = baseSalePrice;
		this.quantity = quantity;

		// With no items passed, items stays null and validate rejects it later; otherwise the
		// array is wrapped in a fixed-size list backed by that array.
		if (ArrayUtils.isNotEmpty(items)) {
			this.items = Arrays.asList(items);
		}
	}

	public BundlePricingDTO(ProductBundlePricingModelType pricingModelType,
							Money baseRetailPrice,
							Money baseSalePrice,
							Integer quantity,
							List<BundleItemPricingDTO> items) {
		this.pricingModelType = pricingModelType;
		this.baseRetailPrice = baseRetailPrice;
		this.baseSalePrice = baseSalePrice;
		this.quantity = quantity;
		// Stores the caller's list as given, so later changes to it show up here.
		this.items = items;
	}

	public void calculateItemPrices() {
		validate();
		// Other model types leave totalAmount as it was.
		if (pricingModelType.equals(ProductBundlePricingModelType.ITEM_SUM)) {
			for (BundleItemPricingDTO item: items) {
				Money itemPrice = item.getBaseSalePrice();
				totalAmount = totalAmount.add(itemPrice);
			}
		}
	}

	/**
	 * Rejects a missing model type, a missing quantity, null or empty items, and, for the BUNDLE
	 * model, a missing base retail or sale price; each failure throws a RuntimeException.
	 */
	private void validate() {
		if (pricingModelType == null) {
			throw new RuntimeException("ProductBundlePricingModelType is missing.");
		}

		if (quantity == null) {
			throw new RuntimeException("Order Quantity is missing.");
		}

		if (CollectionUtils.isEmpty(items)) {
			throw new RuntimeException("List<BundleItemPricingDTO> are missing.");
		}

		if (pricingModelType.equals(ProductBundlePricingModelType.BUNDLE) && (baseRetailPrice == null || baseSalePrice == null)) {
			throw new RuntimeException("Base prices are missing.");
		}
	}

	public ProductBundlePricingModelType getPricingModelType() {
		return this.pricingModelType;
	}

	public Money getBaseRetailPrice() {
		return this.baseRetailPrice;
	}

	public Money getBaseSalePrice() {
		return this.baseSalePrice;
	}

	public Integer getQuantity() {
		return this.quantity;
	}

	public Money getTotalAmount() {
		return this.totalAmount;
	}

	public List<BundleItemPricingDTO> getItems() {
		return this.items;
	}

	public void setPricingModelType(final ProductBundlePricingModelType pricingModelType) {
		this.pricingModelType = pricingModelType;
	}

	public void setBaseRetailPrice(final Money baseRetailPrice) {
		this.baseRetailPrice = baseRetailPrice;
	}

	public void setBaseSalePrice(final Money baseSalePrice) {
		this.baseSalePrice = baseSalePrice;
	}

	public void setQuantity(final Integer quantity) {
		this.quantity = quantity;
	}

	public void setTotalAmount(final Money totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setItems(final List<BundleItemPricingDTO> items) {
		this.items = items;
	}
}
