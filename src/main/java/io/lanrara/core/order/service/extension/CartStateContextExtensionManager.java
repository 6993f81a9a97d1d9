package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches the cart cache calls of CartStateContext to the registered handlers; when none handles a call, the context's own map is used.
 */
@Service("rcmCartStateContextExtensionManager")
public class CartStateContextExtensionManager extends ExtensionManager<CartStateContextExtensionHandler> {

    /**
     * Handlers name this bean, rcmCartStateContextExtensionManager, in their registration, so the
     * bean name and those registrations must stay in step.
     */
    public CartStateContextExtensionManager() {
        super(CartStateContextExtensionHandler.class);
    }
}
