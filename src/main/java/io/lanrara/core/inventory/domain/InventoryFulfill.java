package io.lanrara.core.inventory.domain;

import java.io.Serializable;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;

/**
 * A quantity taken out of an inventory for a fulfillment group item; its type tells whether the
 * stock was fulfilled or already delivered.
 */
public interface InventoryFulfill extends Serializable {

    Long getId();

    Inventory getInventory();

    void setInventory(Inventory inventory);

    /**
     * May be null, because the entity mapping does not require it.
     */
    FulfillmentGroupItem getFulfillmentGroupItem();

    void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    /**
     * A FulfillType code string, not the enum.
     */
    String getFulfillType();

    void setFulfillType(String fulfillType);

    Integer getQuantity();

    void setQuantity(Integer quantity);
}
