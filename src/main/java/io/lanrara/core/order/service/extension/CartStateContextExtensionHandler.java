package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.service.dto.cart.CartDTO;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Lets a handler keep the parsed carts somewhere else than the local map of CartStateContext. Each
 * method answers NOT_HANDLED by default, and then the local map is used.
 */
public interface CartStateContextExtensionHandler extends ExtensionHandler {

    /**
     * A handler that takes over putting should also take over lookup and eviction: a cart it
     * stored is not in the local map, so a lookup answered NOT_HANDLED would miss it.
     */
    public default ExtensionResultStatusType putCartToCache(CartDTO cart) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    public default ExtensionResultStatusType evictCartFromCache(Long orderId) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    public default ExtensionResultStatusType getCartFromCache(Long orderId, ExtensionResultHolder<CartDTO> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
