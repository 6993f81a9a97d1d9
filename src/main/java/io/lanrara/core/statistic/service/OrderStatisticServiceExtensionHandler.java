package io.lanrara.core.statistic.service;

import org.dalnovan.common.extension.ExtensionHandler;

/**
 * Extension point of the order statistic service.
 */
public interface OrderStatisticServiceExtensionHandler extends ExtensionHandler {
}
