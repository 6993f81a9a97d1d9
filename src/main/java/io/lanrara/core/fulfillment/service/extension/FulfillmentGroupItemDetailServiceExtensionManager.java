package io.lanrara.core.fulfillment.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * The bean name is what the fulfillment group item detail service resolves to reach the handler
 * proxy.
 */
@Service("rcmFulfillmentGroupItemDetailServiceExtensionManager")
public class FulfillmentGroupItemDetailServiceExtensionManager extends ExtensionManager<FulfillmentGroupItemDetailServiceExtensionHandler> {

    public FulfillmentGroupItemDetailServiceExtensionManager() {
        // Ties this manager to its handler type; handlers it serves must implement
        // FulfillmentGroupItemDetailServiceExtensionHandler.
        super(FulfillmentGroupItemDetailServiceExtensionHandler.class);
    }
}
