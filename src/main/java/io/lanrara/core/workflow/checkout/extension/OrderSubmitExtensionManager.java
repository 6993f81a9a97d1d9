package io.lanrara.core.workflow.checkout.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches the post submit step of the checkout to the registered handlers.
 */
@Service("rcmOrderSubmitExtensionManager")
public class OrderSubmitExtensionManager extends ExtensionManager<OrderSubmitExtensionHandler> {

    /**
     * Passing the handler interface limits dispatch to OrderSubmitExtensionHandler beans.
     */
    public OrderSubmitExtensionManager() {
        super(OrderSubmitExtensionHandler.class);
    }
}
