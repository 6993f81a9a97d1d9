package io.lanrara.core.inventory.domain;

import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.order.domain.FulfillmentTransfer;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * One sku and quantity of an inventory transfer.
 */
public interface InventoryTransferItem extends Serializable {

    Long getId();

    void setId(Long id);

    Sku getSku();

    void setSku(Sku sku);

    /**
     * The owning transfer; clone attaches the copy to the given fulfillment transfer instead.
     */
    InventoryTransfer getInventoryTransfer();

    void setInventoryTransfer(InventoryTransfer inventoryTransfer);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    /**
     * The item's own status, which can differ from the transfer's status.
     */
    InventoryTransferStatusType getInventoryTransferStatusType();

    void setInventoryTransferStatusType(InventoryTransferStatusType inventoryTransferStatusType);

    /**
     * An unsaved copy of this item attached to the given fulfillment transfer.
     */
    InventoryTransferItem clone(FulfillmentTransfer trans);
}
