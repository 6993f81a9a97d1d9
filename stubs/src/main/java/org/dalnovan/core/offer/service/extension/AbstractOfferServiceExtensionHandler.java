// Stand-in for the framework's offer service extension: written from how this code calls it.
package org.dalnovan.core.offer.service.extension;

import java.util.List;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

/**
 * Base of the offer service handlers: every hook does nothing unless overridden.
 */
public abstract class AbstractOfferServiceExtensionHandler implements OfferServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType applyAdditionalFilters(Order order, List<Offer> offers) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
