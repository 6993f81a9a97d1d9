package io.lanrara.core.inventory.domain.dto;

import java.io.Serializable;

import org.dalnovan.core.order.service.type.FulfillmentType;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One line of a {@link RequestInventoryDTO}: a quantity of a sku at a location, with the order,
 * fulfillment group item and reserve it belongs to once known. The fluent setters return this
 * item; {@link #done()} gives back the owning DTO.
 *
 * @param <T> the type of the owner
 */
public class InventoryItem<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so Java serialization leaves the owner out; after deserializing, parent and
     * done() give null.
     */
    protected transient T parent;

    protected Long skuId;

    protected Long locationId;

    protected Long pickupLocationId;

    protected FulfillmentType fulfillmentType;

    protected Integer quantity;

    protected Long orderId;

    protected Long fulfillmentGroupItemId;

    /**
     * Set once a reserve exists for this line; null before that.
     */
    protected Long inventoryReserveId;

    /**
     * Leaves parent null, so done() returns null for an item built this way.
     */
    public InventoryItem() {
    }

    public InventoryItem(T parent) {
        this.parent = parent;
    }

    /**
     * Ends the fluent chain of this item and hands back the owner, so building can go on with it.
     */
    public T done() {
        return parent;
    }

    public InventoryItem<T> skuId(Long skuId) {
        this.skuId = skuId;
        return this;
    }

    public InventoryItem<T> locationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public InventoryItem<T> pickupLocationId(Long pickupLocationId) {
        this.pickupLocationId = pickupLocationId;
        return this;
    }

    public InventoryItem<T> fulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    public InventoryItem<T> quantity(Integer quantity) {
        this.quantity = quantity;
        return this;
    }

    public InventoryItem<T> orderId(Long orderId) {
        this.orderId = orderId;
        return this;
    }

    public InventoryItem<T> fulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        return this;
    }

    public InventoryItem<T> inventoryReserveId(Long inventoryReserveId) {
        this.inventoryReserveId = inventoryReserveId;
        return this;
    }

    // The owner holds this item, so the link back stays out of the JSON.
    @JsonIgnore
    public T getParent() {
        return parent;
    }

    public Long getSkuId() {
        return skuId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public Long getPickupLocationId() {
        return pickupLocationId;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Long getFulfillmentGroupItemId() {
        return fulfillmentGroupItemId;
    }

    public Long getInventoryReserveId() {
        return inventoryReserveId;
    }

    @Override
    public String toString() {
        return "InventoryItem{skuId=" + skuId + ", locationId=" + locationId + ", pickupLocationId=" + pickupLocationId
                + ", fulfillmentType=" + fulfillmentType + ", quantity=" + quantity + ", orderId=" + orderId
                + ", fulfillmentGroupItemId=" + fulfillmentGroupItemId + ", inventoryReserveId=" + inventoryReserveId + "}";
    }
}
