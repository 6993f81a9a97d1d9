package io.lanrara.core.workflow.fulfillment.item.extension;

import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;

/**
 * Extension points of the fulfillment item detail workflow. Every method answers NOT_HANDLED by
 * default; a failure is reported through the holder's throwable.
 */
public interface UpdateFulfillmentItemStatusExtensionHandler extends ExtensionHandler {

    /**
     * Called after the item statuses are updated. A handler that has nothing to do here keeps this
     * NOT_HANDLED default.
     */
    public default ExtensionResultStatusType postProcessAfterUpdateFulfillmentItemStatus(ProcessContext<FulfillmentItemSeed> context, ExtensionResultHolder erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
