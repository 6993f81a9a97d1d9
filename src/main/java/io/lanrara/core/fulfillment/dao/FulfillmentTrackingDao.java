/*
 * Reads and changes the fulfillment groups whose status is being tracked. Callers can count the
 * groups in a status by site and date range and read them page by page. They can narrow a list of
 * group ids by status, move the groups and all their items to a new status in bulk, and create and
 * store tracking records.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * Data access for fulfillment status tracking.
 */
public interface FulfillmentTrackingDao {

    Integer getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType currentStatus, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate);

    /**
     * Pages by a page size and the last fulfillment group id already read rather than by an
     * offset.
     */
    List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType currentStatus, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate, Integer pageSize, Long lastFulfillmentGroupId);

    /**
     * Keeps only the given ids whose group is in currentStatus.
     */
    List<Long> getFilteredTrackingTargetFulfillmentGroupIds(List<Long> fulfillmentGroupIds, FulfillmentGroupStatusType currentStatus);

    void updateTrackingTargetFulfillmentGroups(List<Long> fulfillmentGroupIds, FulfillmentGroupStatusType status);

    /**
     * Sets the status on every item of the given groups, not only on the groups themselves.
     */
    void updateAllFulfillmentGroupItemStatus(List<Long> fulfillmentGroupIds, FulfillmentGroupStatusType status);

    void persist(FulfillmentGroupStatusTracking statusTracking);

    /**
     * Gives a new, unsaved tracking record; persist stores it.
     */
    FulfillmentGroupStatusTracking create();
}
