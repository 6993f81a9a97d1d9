package io.lanrara.crm.inquiry.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches inquiry form service calls to the registered handlers in priority order.
 */
@Service("rcmInquiryFormServiceExtensionManager")
public class InquiryFormServiceExtensionManager extends ExtensionManager<InquiryFormServiceExtensionHandler> {

    public InquiryFormServiceExtensionManager() {
        // Names the handler interface this manager dispatches to.
        super(InquiryFormServiceExtensionHandler.class);
    }
}
