package io.lanrara.core.review.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches review cache service calls to the registered handlers in priority order.
 */
@Service("rcmReviewCacheServiceExtensionManager")
public class ReviewCacheServiceExtensionManager extends ExtensionManager<ReviewCacheServiceExtensionHandler> {

    /**
     * Binds this manager to ReviewCacheServiceExtensionHandler, the only handler type it
     * dispatches to.
     */
    public ReviewCacheServiceExtensionManager() {
        super(ReviewCacheServiceExtensionHandler.class);
    }
}
