package io.lanrara.profile.core.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches customer resolution to the registered handlers in priority order.
 */
@Service("rcmCustomerExtensionManager")
public class CustomerExtensionManager extends ExtensionManager<CustomerExtensionHandler> {

    public CustomerExtensionManager() {
        // The handler type passed up is the type getProxy presents to callers such as
        // CustomerUtil.
        super(CustomerExtensionHandler.class);
    }
}
