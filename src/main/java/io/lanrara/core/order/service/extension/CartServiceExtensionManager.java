package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches the cart service's extension points to the registered cart handlers.
 */
@Service("rcmCartServiceExtensionManager")
public class CartServiceExtensionManager extends ExtensionManager<CartServiceExtensionHandler> {

    /**
     * Handlers such as MoveCartItemExtensionHandler register against the bean name
     * rcmCartServiceExtensionManager, so the name must stay as given in the annotation.
     */
    public CartServiceExtensionManager() {
        super(CartServiceExtensionHandler.class);
    }
}
