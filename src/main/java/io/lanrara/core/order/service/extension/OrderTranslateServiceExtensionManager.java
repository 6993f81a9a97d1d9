package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches the order view extension points to the registered handlers.
 */
@Service("rcmOrderTranslateServiceExtensionManager")
public class OrderTranslateServiceExtensionManager extends ExtensionManager<OrderTranslateServiceExtensionHandler> {

    /**
     * Handlers register against the bean name rcmOrderTranslateServiceExtensionManager, so it must
     * match their registration.
     */
    public OrderTranslateServiceExtensionManager() {
        super(OrderTranslateServiceExtensionHandler.class);
    }
}
