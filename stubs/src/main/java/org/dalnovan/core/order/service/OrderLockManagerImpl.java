// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Service;

/**
 * One lock per order id, held in memory.
 */
@Service("blOrderLockManager")
public class OrderLockManagerImpl implements OrderLockManager {

    protected final ConcurrentMap<Long, ReentrantLock> locks = new ConcurrentHashMap<>();

    @Override
    public Object acquireLock(Order order) {
        ReentrantLock lock = locks.computeIfAbsent(order.getId(), id -> new ReentrantLock());
        lock.lock();
        return lock;
    }

    @Override
    public void releaseLock(Object lockObject) {
        ReentrantLock lock = (ReentrantLock) lockObject;
        if (lock != null && lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
