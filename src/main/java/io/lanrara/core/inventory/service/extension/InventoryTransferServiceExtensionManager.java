package io.lanrara.core.inventory.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * The bean name is what the inventory transfer service resolves to reach the handler proxy.
 */
@Service("rcmInventoryTransferServiceExtensionManager")
public class InventoryTransferServiceExtensionManager extends ExtensionManager<InventoryTransferServiceExtensionHandler> {

    public InventoryTransferServiceExtensionManager() {
        // Binds the manager to InventoryTransferServiceExtensionHandler.
        super(InventoryTransferServiceExtensionHandler.class);
    }
}
