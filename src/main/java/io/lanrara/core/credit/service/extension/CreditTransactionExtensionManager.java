package io.lanrara.core.credit.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * The bean name is what the credit transaction service resolves to reach the handler proxy.
 */
@Service("rcmCreditTransactionExtensionManager")
public class CreditTransactionExtensionManager extends ExtensionManager<CreditTransactionExtensionHandler> {

    /**
     * The handler class given here is the type the manager's proxy exposes to callers.
     */
    public CreditTransactionExtensionManager() {
        super(CreditTransactionExtensionHandler.class);
    }
}
