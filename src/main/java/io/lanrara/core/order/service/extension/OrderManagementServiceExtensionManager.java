package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches the claim and refund extension points of the order management service to the registered handlers.
 */
@Service("rcmOrderManagementServiceExtensionManager")
public class OrderManagementServiceExtensionManager extends ExtensionManager<OrderManagementServiceExtensionHandler> {

    /**
     * Handlers register against the bean name rcmOrderManagementServiceExtensionManager, so it
     * must match their registration.
     */
    public OrderManagementServiceExtensionManager() {
        super(OrderManagementServiceExtensionHandler.class);
    }
}
