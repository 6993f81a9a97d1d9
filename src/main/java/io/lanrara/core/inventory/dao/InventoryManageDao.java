package io.lanrara.core.inventory.dao;

import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryHistory;
import io.lanrara.core.inventory.domain.InventoryReserve;

import java.util.List;

/**
 * Data access for inventory reserves, fulfills and history.
 */
public interface InventoryManageDao {

    /**
     * A null id gives null.
     */
    InventoryReserve findInventoryReserveById(Long id);

    InventoryReserve create();

    InventoryReserve save(InventoryReserve inventoryReserve);

    /**
     * The latest reserve of the fulfillment group item, archived or not.
     */
    InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId);

    /**
     * Sets the reserve inactive and archived; an unknown or null id does nothing.
     */
    void archiveInventoryReserve(Long reserveId);

    /**
     * Archives every unarchived reserve of the order, including those already inactive.
     */
    void archiveInventoryReserveByOrderId(Long orderId);

    /**
     * The active, unarchived reserves of the fulfillment group items.
     */
    List<InventoryReserve> getInventoryReserveByFulfillmentGroupItems(List<Long> fulfillmentGroupItemIds);

    /**
     * The unarchived reserves of the order.
     */
    List<InventoryReserve> getInventoryReserveByOrderId(Long orderId);

    InventoryFulfill createInventoryFulfill();

    InventoryFulfill saveInventoryFulfill(InventoryFulfill inventoryFulfill);

    /**
     * All fulfills of the items, whatever their fulfill type.
     */
    List<InventoryFulfill> getInventoryFulfills(List<Long> fulfillmentGroupItemIds);

    /**
     * Marks the fulfilled stock of the fulfillment group items delivered.
     */
    void deliverInventory(List<Long> fulfillmentGroupItemIds);

    InventoryHistory createInventoryHistory();

    InventoryHistory saveHistory(InventoryHistory inventoryHistory);
}
