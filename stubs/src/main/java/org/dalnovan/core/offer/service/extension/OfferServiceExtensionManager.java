// Stand-in for the framework's offer service extension: written from how this code calls it.
package org.dalnovan.core.offer.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches offer service hooks to the registered handlers in priority order.
 */
@Service("blOfferServiceExtensionManager")
public class OfferServiceExtensionManager extends ExtensionManager<OfferServiceExtensionHandler> {

    public OfferServiceExtensionManager() {
        super(OfferServiceExtensionHandler.class);
    }
}
