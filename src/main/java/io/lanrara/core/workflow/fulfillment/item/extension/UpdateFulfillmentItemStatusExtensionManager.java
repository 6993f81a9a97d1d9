/*
 * Gathers the implementations of UpdateFulfillmentItemStatusExtensionHandler under one
 * ExtensionManager, registered as a Spring service.
 */
package io.lanrara.core.workflow.fulfillment.item.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches the fulfillment item detail steps to the registered handlers.
 */
@Service("rcmUpdateFulfillmentItemStatusExtensionManager")
public class UpdateFulfillmentItemStatusExtensionManager extends ExtensionManager<UpdateFulfillmentItemStatusExtensionHandler> {

    /**
     * The class passed up is the handler type this manager serves.
     */
    public UpdateFulfillmentItemStatusExtensionManager() {
        super(UpdateFulfillmentItemStatusExtensionHandler.class);
    }
}
