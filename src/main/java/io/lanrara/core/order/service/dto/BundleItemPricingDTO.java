/*
 * Holds the unit sale and retail prices of one bundle item and its quantity in the bundle, and
 * works out the base prices for that quantity when it is built.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public class BundleItemPricingDTO implements Serializable {
	protected Money salePrice;
	protected Money retailPrice;
	protected Integer bundleQuantity;
	protected Money baseSalePrice;
	protected Money baseRetailPrice;

	public BundleItemPricingDTO(Money salePrice, Money retailPrice, Integer bundleQuantity) {
		this.salePrice = salePrice;
		this.retailPrice = retailPrice;
		this.bundleQuantity = bundleQuantity;

		// Base prices are the unit price times bundleQuantity, e.g. a sale price of 5 with
		// quantity 3 gives a base sale price of 15.
		this.baseRetailPrice = retailPrice.multiply(bundleQuantity);
		this.baseSalePrice = salePrice.multiply(bundleQuantity);
	}

	/**
	 * Overrides only the base sale price; the base retail price keeps its computed value.
	 */
	public void setBundlePrice(Money price) {
		this.baseSalePrice = price;
	}

	public Money getSalePrice() {
		return salePrice;
	}

	public Money getRetailPrice() {
		return retailPrice;
	}

	public Integer getBundleQuantity() {
		return bundleQuantity;
	}

	public Money getBaseSalePrice() {
		return baseSalePrice;
	}

	public Money getBaseRetailPrice() {
		return baseRetailPrice;
	}
}
