package io.lanrara.core.order.domain;

import java.util.Collection;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * Combines the statuses of the fulfillment groups of an order into the status of the order. An
 * order is as far as its least advanced live group: cancelled, rejected or failed groups count
 * only when every group is in such a state (then the first of those, in status order, is given).
 */
public final class FulfillmentGroupStatusChecker {

    private FulfillmentGroupStatusChecker() {
    }

    /**
     * The combined status; null for no statuses. Example: FULFILLED and DELIVERED give FULFILLED,
     * DELIVERED and CANCELLED give DELIVERED, CANCELLED alone gives CANCELLED.
     */
    public static FulfillmentGroupStatusType determineFulfillmentGroupStatus(Collection<FulfillmentGroupStatusType> statuses) {
        FulfillmentGroupStatusType live = null;
        FulfillmentGroupStatusType ended = null;
        if (statuses == null) {
            return null;
        }
        for (FulfillmentGroupStatusType status : statuses) {
            // Null entries are skipped, so a collection of only nulls gives null.
            if (status == null) {
                continue;
            }
            if (isEnded(status)) {
                // The lowest order wins, so the least advanced ended status is kept.
                if (ended == null || status.getOrder() < ended.getOrder()) {
                    ended = status;
                }
            } else if (live == null || status.getOrder() < live.getOrder()) {
                live = status;
            }
        }
        // One live group outranks any number of ended ones.
        return live != null ? live : ended;
    }

    /**
     * Cancelled, rejected and error count only when no live status is left.
     */
    private static boolean isEnded(FulfillmentGroupStatusType status) {
        return FulfillmentGroupStatusType.CANCELLED.equals(status)
                || FulfillmentGroupStatusType.REJECTED.equals(status)
                || FulfillmentGroupStatusType.ERROR.equals(status);
    }
}
