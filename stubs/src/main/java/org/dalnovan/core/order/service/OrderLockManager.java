// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import org.dalnovan.core.order.domain.Order;

/**
 * Serialises work on one order: acquireLock waits until no one else holds the order's lock.
 */
public interface OrderLockManager {

    Object acquireLock(Order order);

    void releaseLock(Object lockObject);
}
