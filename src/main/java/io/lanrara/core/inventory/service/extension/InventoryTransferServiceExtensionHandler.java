package io.lanrara.core.inventory.service.extension;

import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.dto.InventoryTransferDTO;
import io.lanrara.core.inventory.service.exception.InventoryTransferException;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Extension point of the inventory transfer service; every method has a default, so a handler
 * overrides only the steps it cares about.
 */
public interface InventoryTransferServiceExtensionHandler extends ExtensionHandler {

    /**
     * Handlers count as enabled unless they override this to return false.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * Runs after the request and its locations were checked, before the transfer is filled in.
     */
    default ExtensionResultStatusType preCreateInventoryTransfer(InventoryTransfer inventoryTransfer, InventoryTransferDTO inventoryTransferDTO) throws InventoryTransferException {
        // The defaults return NOT_HANDLED and change nothing.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Runs with the saved transfer.
     */
    default ExtensionResultStatusType postCreateInventoryTransfer(InventoryTransfer inventoryTransfer, InventoryTransferDTO inventoryTransferDTO) throws InventoryTransferException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Runs after a status change was saved.
     */
    default ExtensionResultStatusType processPostModifyInventoryTransferStatus(InventoryTransfer inventoryTransfer, InventoryTransferStatusType type) {
        // Unlike the create hooks, this one cannot throw the checked InventoryTransferException.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
