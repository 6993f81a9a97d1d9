package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.service.type.ItemStatusType;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Extension points of the order view. A handler may decide the status an order item shows.
 */
public interface OrderTranslateServiceExtensionHandler extends ExtensionHandler {

    /**
     * Puts the status of the fulfillment group item into the holder and answers HANDLED, or
     * answers NOT_HANDLED to leave the status to the service.
     */
    public default ExtensionResultStatusType getOrderItemStatusType(ExtensionResultHolder<ItemStatusType> erh, Long fulfillmentGroupItemId) {
        // The default leaves the holder empty, so the service picks the status. A handler
        // overrides this only for the items it decides.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
