package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;

/**
 * Extra checks and follow-up of a delivery address change. A handler reports a refusal by putting
 * the exception into the holder's throwable; every method answers NOT_HANDLED by default.
 */
public interface ChangeFulfillmentAddressExtensionHandler extends ExtensionHandler {

    /**
     * Checks the order as it stands before any address changes. A refusal goes into the holder's
     * throwable; nothing is thrown from here.
     */
    public default ExtensionResultStatusType checkRestrictionToChangeFulfillmentAddress(Order order, ExtensionResultHolder erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Sees only the request, not the order, so checks that need the order belong in the
     * restriction check above.
     */
    public default ExtensionResultStatusType validateAddress(ChangeFulfillmentAddressRequest request, ExtensionResultHolder erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The follow-up step gets only the fulfillment group, not the order or the request.
     */
    public default ExtensionResultStatusType postProcessChangeFulfillmentAddress(FulfillmentGroup fulfillmentGroup, ExtensionResultHolder erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
