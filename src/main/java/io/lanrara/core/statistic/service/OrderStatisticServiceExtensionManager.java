package io.lanrara.core.statistic.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Dispatches order statistic service calls to the registered handlers in priority order.
 */
@Service("rcmOrderStatisticServiceExtensionManager")
public class OrderStatisticServiceExtensionManager extends ExtensionManager<OrderStatisticServiceExtensionHandler> {

	/**
	 * Bound to the handler interface, so only handlers of that type take part in this manager.
	 */
	public OrderStatisticServiceExtensionManager() {
		super(OrderStatisticServiceExtensionHandler.class);
	}
}
