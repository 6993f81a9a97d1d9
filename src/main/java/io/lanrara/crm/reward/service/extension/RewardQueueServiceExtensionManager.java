package io.lanrara.crm.reward.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches reward queue processing to the registered handlers in priority order.
 */
@Service("rcmRewardQueueServiceExtensionManager")
public class RewardQueueServiceExtensionManager extends ExtensionManager<RewardQueueServiceExtensionHandler> {

    /**
     * The handler interface given here is the type this manager dispatches over.
     */
    public RewardQueueServiceExtensionManager() {
        super(RewardQueueServiceExtensionHandler.class);
    }
}
