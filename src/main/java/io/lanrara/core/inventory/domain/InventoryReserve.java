package io.lanrara.core.inventory.domain;

import java.io.Serializable;

/**
 * A quantity of an inventory held for an order and, once known, for its fulfillment group item.
 * Only active, unarchived reserves hold stock.
 */
public interface InventoryReserve extends Serializable {

    Long getId();

    void setId(Long id);

    Inventory getInventory();

    void setInventory(Inventory inventory);

    /**
     * Null until the fulfillment group item is known, while the order id can already be set.
     */
    Long getFulfillmentGroupItemId();

    void setFulfillmentGroupItemId(Long fulfillmentGroupItemId);

    Long getOrderId();

    void setOrderId(Long orderId);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    Boolean isConfirmed();

    void setConfirmed(Boolean confirmed);

    /**
     * A null active or archived flag counts as active or unarchived in the inventory's reserved
     * sum.
     */
    Boolean isActive();

    void setActive(Boolean active);

    Boolean isArchived();

    void setArchived(Boolean archived);
}
