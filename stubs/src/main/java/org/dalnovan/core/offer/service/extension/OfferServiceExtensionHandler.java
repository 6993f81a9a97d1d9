// Stand-in for the framework's offer service extension: written from how this code calls it.
package org.dalnovan.core.offer.service.extension;

import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

/**
 * Lets the product change the list of offers the offer service considers for an order.
 */
public interface OfferServiceExtensionHandler extends ExtensionHandler {

    /** May add offers to (or remove them from) the list in place. */
    ExtensionResultStatusType applyAdditionalFilters(Order order, List<Offer> offers);
}
