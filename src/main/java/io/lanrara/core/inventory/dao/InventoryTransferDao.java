package io.lanrara.core.inventory.dao;

import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.InventoryTransferItem;
import io.lanrara.core.inventory.service.type.InventoryTransferType;

/**
 * Data access for inventory transfers.
 */
public interface InventoryTransferDao {

    /**
     * A null id returns null without a lookup.
     */
    InventoryTransfer findInventoryTransferById(Long id);

    /**
     * A new, unsaved transfer of the given kind: a fulfillment transfer for FULFILLMENT_TRANSFER,
     * a plain one otherwise.
     */
    InventoryTransfer create(InventoryTransferType type);

    /**
     * A new item, not yet attached to any transfer.
     */
    InventoryTransferItem createInventoryTransferItem();

    InventoryTransfer save(InventoryTransfer inventoryTransfer);
}
