package io.lanrara.core.workflow.checkout.extension;

import io.lanrara.core.order.domain.PlacedOrder;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Runs when the checkout completes. A handler may change the placed order in the holder; the
 * checkout keeps the holder's order unless every handler answered NOT_HANDLED.
 */
public interface OrderSubmitExtensionHandler extends ExtensionHandler {

    /**
     * Return NOT_HANDLED when the holder's order was not replaced. The checkout keeps the holder's
     * order only when some handler answers otherwise.
     */
    public ExtensionResultStatusType postSubmitProcess(ExtensionResultHolder<PlacedOrder> erh);
}
