package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ReplacedStatusType;

import org.dalnovan.core.order.domain.Order;

/**
 * A version of a placed order after a cancel claim was applied to it.
 */
public interface ReplacedOrder extends Order, Priority {

    DeviceType getDeviceType();

    void setDeviceType(DeviceType deviceType);

    ReplacedStatusType getReplacedStatusType();

    void setReplacedStatusType(ReplacedStatusType replacedStatusType);

    PlacedOrder getParentOrder();

    ClaimCancel getClaimCancel();

    void setParentOrder(PlacedOrder parentOrder);

    void setClaimCancel(ClaimCancel claimCancel);

    /**
     * The claim that made this version was carried out.
     */
    default boolean isClaimed() {
        return ReplacedStatusType.CLAIMED.equals(getReplacedStatusType());
    }

    /**
     * The version was cancelled or archived, so it does not count as a version of the order.
     */
    default boolean isAbnormalClaimed() {
        // A null status is neither claimed nor abnormal.
        ReplacedStatusType status = getReplacedStatusType();
        return ReplacedStatusType.CANCELLED.equals(status) || ReplacedStatusType.ARCHIVED.equals(status);
    }

    /**
     * Newer versions come later: without a stored priority, the id (given in creation order)
     * stands for it.
     */
    @Override
    default Integer getPriority() {
        // A stored priority always wins over the id.
        Integer priority = Priority.super.getPriority();
        if (priority != null) {
            return priority;
        }
        // An unsaved version has no id yet, so it gets Integer.MAX_VALUE and sorts as the newest.
        return getId() == null ? Integer.MAX_VALUE : getId().intValue();
    }

}
