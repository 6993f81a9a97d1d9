package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A request to move an item of a cart to another way of fulfillment: the cart, the item, the
 * fulfillment type it should take and, for a pickup, the location to pick it up at.
 */
public class MoveCartItemForm implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long orderId;
    protected Long orderItemId;
    protected FulfillmentType fulfillmentType;
    /**
     * Used for a pickup, to name where the item is picked up.
     */
    protected Long locationId;

    /**
     * The no-argument constructor and the setters let a binder or deserializer fill the form field
     * by field.
     */
    public MoveCartItemForm() {
    }

    public MoveCartItemForm(Long orderId, Long orderItemId, FulfillmentType fulfillmentType, Long locationId) {
        this.orderId = orderId;
        this.orderItemId = orderItemId;
        this.fulfillmentType = fulfillmentType;
        this.locationId = locationId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }
}
