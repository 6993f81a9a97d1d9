package io.lanrara.core.order.strategy.extension;

import io.lanrara.core.order.strategy.type.AddOrderItemType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * Places an item just added to a cart into the fulfillment groups of the cart. Each handler
 * serves one way of adding ({@link AddOrderItemType}) and answers NOT_HANDLED for the others.
 */
public interface FulfillmentGroupItemStrategyProviderHandler extends ExtensionHandler {

    /**
     * The one way of adding this handler serves.
     */
    AddOrderItemType getAddToCartItemType();

    /**
     * Runs once the item is in the order. A pricing failure while placing it is thrown as
     * PricingException.
     */
    ExtensionResultStatusType onItemAdded(OrderOperationRequest request) throws PricingException;
}
