package io.lanrara.core.fulfillment.service.extension;

import io.lanrara.core.workflow.fulfillment.FulfillmentItemResponse;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Extension point of the fulfillment group item detail service; every method has a default, so a
 * handler overrides only the steps it cares about.
 */
public interface FulfillmentGroupItemDetailServiceExtensionHandler extends ExtensionHandler {

    /**
     * Enabled by default; a handler overrides this to switch itself off.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * Runs after the item detail workflow created the details, with its response.
     */
    default ExtensionResultStatusType postProcessCreateFulfillmentGroupItemDetails(FulfillmentItemResponse response) {
        // NOT_HANDLED, the default, reports that this handler took no part in the step.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
