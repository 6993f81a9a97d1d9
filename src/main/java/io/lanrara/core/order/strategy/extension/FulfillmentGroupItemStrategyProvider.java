package io.lanrara.core.order.strategy.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches an added cart item to the handler of its way of adding, which places it into the
 * fulfillment groups of the cart.
 */
@Service("rcmFulfillmentGroupItemStrategyProvider")
public class FulfillmentGroupItemStrategyProvider extends ExtensionManager<FulfillmentGroupItemStrategyProviderHandler> {

    /**
     * This is the handler type given to the manager; only implementations of
     * FulfillmentGroupItemStrategyProviderHandler are dispatched to.
     */
    public FulfillmentGroupItemStrategyProvider() {
        super(FulfillmentGroupItemStrategyProviderHandler.class);
    }
}
