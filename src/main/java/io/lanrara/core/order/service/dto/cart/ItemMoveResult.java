package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * What a cart item move did: the name of the moved item and the fulfillment type it took.
 */
public class ItemMoveResult implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String itemName;
    protected FulfillmentType fulfillmentType;

    /**
     * There are no setters, so the result stays as built. fulfillmentType is the type the item was
     * moved to.
     */
    public ItemMoveResult(String itemName, FulfillmentType fulfillmentType) {
        this.itemName = itemName;
        this.fulfillmentType = fulfillmentType;
    }

    public String getItemName() {
        return itemName;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }
}
