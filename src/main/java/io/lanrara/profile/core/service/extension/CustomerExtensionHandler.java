package io.lanrara.profile.core.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

/**
 * Extension point run when a customer is resolved for a request: handlers add what they know of
 * the customer (rank, segments) to the customer in the holder.
 */
public interface CustomerExtensionHandler extends ExtensionHandler {

    /**
     * The handler reads and may replace the customer in erh. The request is null when CustomerUtil
     * runs outside a servlet request.
     */
    ExtensionResultStatusType resolveAdditionalAttributes(WebRequest request, ExtensionResultHolder<Customer> erh);
}
