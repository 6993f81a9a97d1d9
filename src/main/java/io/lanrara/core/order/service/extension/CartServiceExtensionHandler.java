package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartProcessType;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;

/**
 * Extension points of the cart service: moving an item between fulfillment groups of a cart, and
 * further checks before a cart operation runs.
 */
public interface CartServiceExtensionHandler extends ExtensionHandler {

    /**
     * Moves the item of the form within the cart; NOT_HANDLED when this handler does not move it.
     */
    public ExtensionResultStatusType moveOrderItem(Long id, MoveCartItemForm moveCartItemForm) throws CartOperationException;

    /**
     * Throws when the operation may not run on the cart.
     */
    public ExtensionResultStatusType validateCartProcess(CartProcessType cartProcessType, Order cart, CartOperationForm cartOperation) throws CartOperationException;
}
