package io.lanrara.core.inventory.service.exception;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Raised when stock cannot be reserved, fulfilled or moved: no inventory for the sku at the
 * location (the sku is unavailable there), or not enough orderable quantity. The sku, location,
 * fulfillment type and quantity of the request are kept when known.
 */
public class InventoryUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    protected Long skuId;

    protected Long locationId;

    protected FulfillmentType fulfillmentType;

    protected Integer quantity;

    /**
     * True when there is no inventory for the sku at the location at all, false when there is
     * just not enough of it.
     */
    protected Boolean unavailable = false;

    public InventoryUnavailableException(String message) {
        super(message);
    }

    public InventoryUnavailableException(String message, Long skuId, Long locationId, FulfillmentType fulfillmentType, Integer quantity) {
        // The request values are folded into the message so logs show them without the getters;
        // null values print as "null".
        super(message + " -- skuId: " + skuId + ", locationId: " + locationId + ", fulfillmentType: " + fulfillmentType + ", quantity: " + quantity);
        this.skuId = skuId;
        this.locationId = locationId;
        this.fulfillmentType = fulfillmentType;
        this.quantity = quantity;
        // Only this constructor sets unavailable; the message-only one leaves it false.
        this.unavailable = true;
    }

    /**
     * Starts false and is only ever set to true in this class, so it is not null unless a subclass
     * sets it so.
     */
    public Boolean getUnavailable() {
        return unavailable;
    }

    public Long getSkuId() {
        return skuId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public Integer getQuantity() {
        return quantity;
    }
}
