/*
 * Holds one cart line item's pricing, availability, fulfillment and bundle data, with Lombok
 * generating accessors. Hand-written getters derive order eligibility, sale status and bundle
 * status from stored fields, and bundle children collect in childOrderItems through
 * addChildOrderItem.
 */
package io.lanrara.core.order.service.dto.cart;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * 장바구니 상품 DTO
 */
@Data
public class CartItemDTO implements Serializable {

    protected Long orderItemId;
    protected Long productId;
    protected Long skuId;
    protected String skuOptionValue;
    protected String name;
    protected int quantity;
    protected int restrictQuantity;
    protected Money retailPrice;
    protected Money salePrice;
    protected Money totalAmount;
    protected Boolean discounted;
    protected Double discountRate;
    /**
     * Starts false, so an item counts as unavailable until set otherwise.
     */
    protected Boolean available = false;
    protected Boolean ableOrder = false;
    protected Map<String, String> itemAttributes = new HashMap<>();

    protected String assetUrl;
    protected String productUrl;
    protected Long categoryId;
    protected String breadcrumb;
    protected FulfillmentType fulfillmentType;
    protected Map<String, FulfillmentType> availableFulfillmentTypes = new HashMap<>();
    protected List<CartOfferDTO> itemCartOffers = new ArrayList<>();

    protected Boolean bundleChildItem = false;
    protected Long parentOrderItemId;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime lastUpdatedAt;

    protected List<CartItemDTO> childOrderItems = new ArrayList<>();

    /**
     * Left out of JSON output, toString and equals/hashCode.
     */
    @JsonIgnore
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    protected CartGroupDTO cartGroup;

    /**
     * Replaces the Lombok getter and ignores a raw true unless available is also true; null in
     * either field counts as false.
     */
    public Boolean getAbleOrder() {
        return BooleanUtils.toBoolean(getAvailable()) && BooleanUtils.toBoolean(ableOrder);
    }

    /**
     * True only for a nonzero sale price below retail, e.g. sale 8000 with retail 10000 gives
     * true, while a sale price of 0 gives false.
     */
    public boolean isOnSale() {
        Money retailPrice = getRetailPrice();
        Money salePrice = getSalePrice();
        return (salePrice != null && !salePrice.isZero()) && salePrice.lessThan(retailPrice);
    }

    public CartItemDTO addChildOrderItem(CartItemDTO item) {
        childOrderItems.add(item);
        return this;
    }

    // 번들 하위 상품이 존재하면 return true
    public Boolean getBundleChildItem() {
        // Ignores the stored bundleChildItem field and reports whether this item has any child
        // items.
        return CollectionUtils.isNotEmpty(getChildOrderItems());
    }

}
