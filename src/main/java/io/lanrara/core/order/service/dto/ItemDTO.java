/*
 * Serves as the shared base for item lines in the order views. A subclass passes itself as T, as
 * ExchangeItemDTO does, so a chain of with calls keeps the subclass type. For example, new
 * ExchangeItemDTO().withName(n).withChoosable(true) compiles because withName returns
 * ExchangeItemDTO. Each with method sets its field (withPrices sets two) and returns this cast to
 * T. Getters read the fields back.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.order.service.type.ItemType;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * Base of an item line of the order view (ordered, claimed or offered for exchange), with a
 * self-typed fluent API: T is the concrete subclass that every with method returns.
 */
@SuppressWarnings("unchecked")
public class ItemDTO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long fulfillmentGroupItemId;
    protected String name;
    protected Money retailPrice;
    protected Money salePrice;
    /**
     * A primitive int, so an item whose quantity was never set reads 0, whereas the Long ids read
     * null.
     */
    protected int quantity;
    protected ItemType itemType;
    protected ItemStatusType itemStatus;
    protected Long skuId;
    protected Long productId;
    protected String skuOptionValue;
    protected String thumbnail;
    protected String upc;
    protected String model;
    protected String url;

    /**
     * The cast to T is unchecked and erased; it holds only when T is the object's own class,
     * otherwise the caller receiving the result fails with ClassCastException.
     */
    public T withFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        return (T) this;
    }

    public T withName(String name) {
        this.name = name;
        return (T) this;
    }

    /**
     * Sets retail and sale price together, so a call that passes null for either one leaves that
     * price null.
     */
    public T withPrices(Money retailPrice, Money salePrice) {
        this.retailPrice = retailPrice;
        this.salePrice = salePrice;
        return (T) this;
    }

    public T withQuantity(int quantity) {
        this.quantity = quantity;
        return (T) this;
    }

    public T withItemType(ItemType itemType) {
        this.itemType = itemType;
        return (T) this;
    }

    public T withItemStatus(ItemStatusType itemStatus) {
        this.itemStatus = itemStatus;
        return (T) this;
    }

    public T withSkuId(Long skuId) {
        this.skuId = skuId;
        return (T) this;
    }

    public T withProductId(Long productId) {
        this.productId = productId;
        return (T) this;
    }

    public T withSkuOptionValue(String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
        return (T) this;
    }

    public T withThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return (T) this;
    }

    public T withUpc(String upc) {
        this.upc = upc;
        return (T) this;
    }

    public T withModel(String model) {
        this.model = model;
        return (T) this;
    }

    /**
     * Like the other with methods, this stores the value without validation, so an empty or null
     * url passes straight to the view.
     */
    public T withUrl(String url) {
        this.url = url;
        return (T) this;
    }

    public Long getFulfillmentGroupItemId() {
        return fulfillmentGroupItemId;
    }

    public String getName() {
        return name;
    }

    public Money getRetailPrice() {
        return retailPrice;
    }

    public Money getSalePrice() {
        return salePrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public ItemStatusType getItemStatus() {
        return itemStatus;
    }

    public Long getSkuId() {
        return skuId;
    }

    public Long getProductId() {
        return productId;
    }

    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUpc() {
        return upc;
    }

    public String getModel() {
        return model;
    }

    public String getUrl() {
        return url;
    }
}
