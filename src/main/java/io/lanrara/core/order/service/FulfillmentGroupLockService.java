package io.lanrara.core.order.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Keeps a fulfillment process to one at a time per fulfillment group. acquireLock does not wait:
 * it answers false while another thread holds the group. The holding thread may acquire the group
 * again (a workflow that runs a nested workflow on the same group, such as a delivery that first
 * fulfills), and the group is free once every acquire has been released.
 */
@Service("rcmFulfillmentGroupLockService")
public class FulfillmentGroupLockService {

    /**
     * Held in memory per instance, so it only keeps threads in this process apart.
     */
    private final Map<Long, Holder> locks = new HashMap<>();

    public synchronized Boolean acquireLock(Long fulfillmentGroupId) {
        Thread current = Thread.currentThread();
        Holder holder = locks.get(fulfillmentGroupId);
        if (holder == null) {
            locks.put(fulfillmentGroupId, new Holder(current));
            return Boolean.TRUE;
        }
        // Re-entry by the holder counts up, so each acquire needs its own release. For example,
        // two acquires and one release still hold the group.
        if (holder.thread == current) {
            holder.count++;
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Releases one acquire of the current thread; a group it does not hold is left alone.
     */
    public synchronized void releaseLock(Long fulfillmentGroupId) {
        Holder holder = locks.get(fulfillmentGroupId);
        // A release from a thread that is not the holder is ignored, so it cannot free the group.
        if (holder != null && holder.thread == Thread.currentThread()) {
            holder.count--;
            if (holder.count <= 0) {
                locks.remove(fulfillmentGroupId);
            }
        }
    }

    /**
     * True for any holder, the current thread included.
     */
    public synchronized boolean isLocked(Long fulfillmentGroupId) {
        return locks.containsKey(fulfillmentGroupId);
    }

    private static class Holder {
        private final Thread thread;
        private int count = 1;

        private Holder(Thread thread) {
            this.thread = thread;
        }
    }
}
