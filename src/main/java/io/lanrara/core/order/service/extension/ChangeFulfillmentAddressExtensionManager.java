package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches the extra checks of a delivery address change to the registered handlers.
 */
@Service("rcmChangeFulfillmentAddressExtensionManager")
public class ChangeFulfillmentAddressExtensionManager extends ExtensionManager<ChangeFulfillmentAddressExtensionHandler> {

    /**
     * Handlers register against the bean name rcmChangeFulfillmentAddressExtensionManager, so it
     * must match their registration.
     */
    public ChangeFulfillmentAddressExtensionManager() {
        super(ChangeFulfillmentAddressExtensionHandler.class);
    }
}
