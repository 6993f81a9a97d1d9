package io.lanrara.core.workflow.fulfillment.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches the fulfillment workflow steps (verify, status update, complete) to the registered handlers.
 */
@Service("rcmFulfillmentExtensionManager")
public class FulfillmentExtensionManager extends ExtensionManager<FulfillmentExtensionHandler> {

    /**
     * The interface given here is the type callers cast getProxy() to.
     */
    public FulfillmentExtensionManager() {
        super(FulfillmentExtensionHandler.class);
    }
}
