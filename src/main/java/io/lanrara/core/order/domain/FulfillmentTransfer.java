package io.lanrara.core.order.domain;

import io.lanrara.core.inventory.domain.InventoryTransfer;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;

/**
 * An inventory transfer made to fulfill a fulfillment group item whose location is short of
 * stock: it moves the missing quantity to the group's location.
 */
public interface FulfillmentTransfer extends InventoryTransfer {

    FulfillmentGroupItem getFulfillmentGroupItem();

    void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    /**
     * The quantity missing at the group's location, not necessarily the item's whole quantity.
     */
    Integer getQuantity();

    void setQuantity(Integer quantity);
}
