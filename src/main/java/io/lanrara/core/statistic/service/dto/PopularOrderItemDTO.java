package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Row of aggregated order-item figures for one product/sku, used both when gathering popular items
 * from orders and when reading stored summaries back for a view.
 */
public class PopularOrderItemDTO implements Serializable {

	/**
	 * May be zero or null when built through the Integer constructor or setter;
	 * PopularOrderItemProvider divides by this value.
	 */
	private Integer quantity;
	private Long productId;
	private Long skuId;
	private Long categoryId;
	private String itemName;
	/**
	 * Sum of item prices over the grouped rows, not a unit price; the provider derives the average
	 * from it.
	 */
	private BigDecimal priceTotal;
	private BigDecimal retailPriceTotal;
	private BigDecimal salePriceTotal;
	private BigDecimal cost;
	private BigDecimal adjustmentTotal;
	private String manufacturer;
	private String model;
	
	/**
	 * Takes an Integer quantity; the Long overload below exists because aggregate queries such as
	 * sum produce Long, and both shapes must be constructible.
	 */
	public PopularOrderItemDTO(Integer quantity, Long productId, Long skuId, Long categoryId, String itemName, BigDecimal priceTotal, BigDecimal retailPriceTotal, BigDecimal salePriceTotal, BigDecimal cost, BigDecimal adjustmentTotal, String manufacturer, String model) {
		super();
		this.quantity = quantity;
		this.productId = productId;
		this.skuId = skuId;
		this.categoryId = categoryId;
		this.itemName = itemName;
		this.priceTotal = priceTotal;
		this.retailPriceTotal = retailPriceTotal;
		this.salePriceTotal = salePriceTotal;
		this.cost = cost;
		this.adjustmentTotal = adjustmentTotal;
		this.manufacturer = manufacturer;
		this.model = model;
	}
	
	/**
	 * Narrows the Long quantity with intValue, so a sum above Integer.MAX_VALUE wraps silently; a
	 * null quantity throws NullPointerException here, unlike the Integer overload.
	 */
	public PopularOrderItemDTO(Long quantity, Long productId, Long skuId, Long categoryId, String itemName, BigDecimal priceTotal, BigDecimal retailPriceTotal, BigDecimal salePriceTotal, BigDecimal cost, BigDecimal adjustmentTotal, String manufacturer, String model) {
		super();
		this.quantity = quantity.intValue();
		this.productId = productId;
		this.skuId = skuId;
		this.categoryId = categoryId;
		this.itemName = itemName;
		this.priceTotal = priceTotal;
		this.retailPriceTotal = retailPriceTotal;
		this.salePriceTotal = salePriceTotal;
		this.cost = cost;
		this.adjustmentTotal = adjustmentTotal;
		this.manufacturer = manufacturer;
		this.model = model;
	}

	/**
	 * @return the quantity
	 */
	public Integer getQuantity() {
		return quantity;
	}

	/**
	 * @return the productId
	 */
	public Long getProductId() {
		return productId;
	}

	/**
	 * @return the skuId
	 */
	public Long getSkuId() {
		return skuId;
	}

	/**
	 * @return the categoryId
	 */
	public Long getCategoryId() {
		return categoryId;
	}

	/**
	 * @return the itemName
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * @return the priceTotal
	 */
	public BigDecimal getPriceTotal() {
		return priceTotal;
	}

	/**
	 * @return the retailPriceTotal
	 */
	public BigDecimal getRetailPriceTotal() {
		return retailPriceTotal;
	}

	/**
	 * @return the salePriceTotal
	 */
	public BigDecimal getSalePriceTotal() {
		return salePriceTotal;
	}

	/**
	 * @return the cost
	 */
	public BigDecimal getCost() {
		return cost;
	}

	/**
	 * @return the adjustmentTotal
	 */
	public BigDecimal getAdjustmentTotal() {
		return adjustmentTotal;
	}

	/**
	 * @return the manufacturer
	 */
	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(final Integer quantity) {
		this.quantity = quantity;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(final Long productId) {
		this.productId = productId;
	}

	/**
	 * @param skuId the skuId to set
	 */
	public void setSkuId(final Long skuId) {
		this.skuId = skuId;
	}

	/**
	 * @param categoryId the categoryId to set
	 */
	public void setCategoryId(final Long categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @param itemName the itemName to set
	 */
	public void setItemName(final String itemName) {
		this.itemName = itemName;
	}

	/**
	 * @param priceTotal the priceTotal to set
	 */
	public void setPriceTotal(final BigDecimal priceTotal) {
		this.priceTotal = priceTotal;
	}

	/**
	 * @param retailPriceTotal the retailPriceTotal to set
	 */
	public void setRetailPriceTotal(final BigDecimal retailPriceTotal) {
		this.retailPriceTotal = retailPriceTotal;
	}

	/**
	 * @param salePriceTotal the salePriceTotal to set
	 */
	public void setSalePriceTotal(final BigDecimal salePriceTotal) {
		this.salePriceTotal = salePriceTotal;
	}

	/**
	 * @param cost the cost to set
	 */
	public void setCost(final BigDecimal cost) {
		this.cost = cost;
	}

	/**
	 * @param adjustmentTotal the adjustmentTotal to set
	 */
	public void setAdjustmentTotal(final BigDecimal adjustmentTotal) {
		this.adjustmentTotal = adjustmentTotal;
	}

	/**
	 * @param manufacturer the manufacturer to set
	 */
	public void setManufacturer(final String manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(final String model) {
		this.model = model;
	}

	
}
