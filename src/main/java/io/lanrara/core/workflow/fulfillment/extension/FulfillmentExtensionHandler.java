package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

/**
 * Extension points of the fulfillment workflows: after the checks, after the group status changed,
 * and at completion. Every method answers NOT_HANDLED by default.
 */
public interface FulfillmentExtensionHandler extends ExtensionHandler {

    /**
     * Every handler is enabled unless it overrides this.
     */
    public default boolean isEnabled() {
        return true;
    }

    /**
     * Called after the workflow's checks; a handler reports a failed check by throwing
     * FulfillmentException.
     */
    public default ExtensionResultStatusType verifyFulfillmentProcess(FulfillmentWorkflowType workflowType, ProcessContext<FulfillmentSeed> context) throws FulfillmentException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Called once the group and the given items have taken the status of the workflow.
     */
    public default ExtensionResultStatusType postUpdateFulfillmentStatus(FulfillmentSeed seed, List<FulfillmentGroupItem> fulfillmentGroupItems) throws FulfillmentException, InventoryUnavailableException {
        // The list holds the group's items as just updated and is empty for a group with none.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Called when the workflow completes; like the other steps, it answers NOT_HANDLED unless
     * overridden.
     */
    public default ExtensionResultStatusType completeFulfillmentProcess(FulfillmentWorkflowType workflowType, ProcessContext<FulfillmentSeed> context) throws FulfillmentException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
