/*
 * Counts, pages and changes the status of fulfillment groups that are targets for status tracking,
 * with every read and write going to one DAO. The overloads that take a Site accept only admin
 * sites, widen the query to that site's share-site ids, and then delegate to the overloads that
 * take an id list. Every status-update overload ends in updateStatusAndReturnAffectedById. That
 * method validates its input, keeps only the ids the DAO reports as matching the before status,
 * and updates their group status. It also updates item status unless the new status is partial,
 * and returns the kept ids. The overloads without a before status pass null for it.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.ObjectUtil;
import io.lanrara.core.fulfillment.dao.FulfillmentTrackingDao;
import io.lanrara.core.fulfillment.service.exception.FulfillmentTrackingException;
import io.lanrara.core.fulfillment.service.type.FulfillmentTrackingErrorType;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmFulfillmentTrackingService")
public class FulfillmentTrackingServiceImpl implements FulfillmentTrackingService {

    /**
     * Injected by bean name, and the only collaborator.
     */
    @Resource(name = "rcmFulfillmentTrackingDao")
    protected FulfillmentTrackingDao fulfillmentTrackingDao;

    @Override
    public Integer getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType status, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate) {
        return fulfillmentTrackingDao.getTrackingTargetFulfillmentGroupCount(status, siteIds, startDate, endDate);
    }

    @Override
    public Integer getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType status, Site siteMarker, LocalDateTime startDate, LocalDateTime endDate) {
        // A non-admin site gets a count of 0 without any query.
        if (siteMarker.isAdmin()) {
            return getTrackingTargetFulfillmentGroupCount(status, siteMarker.getSiteShareSiteIds(), startDate, endDate);
        }

        return 0;
    }

    @Override
    public List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType status, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate, Integer maxRecords, Long lastFulfillmentGroupId) {
        // The page size is resolved through NumberUtil.getInteger with 50 as the default, and
        // lastFulfillmentGroupId goes to the DAO unchanged.
        maxRecords = NumberUtil.getInteger(maxRecords, 50);
        return fulfillmentTrackingDao.getTrackingTargetFulfillmentGroups(status, siteIds, startDate, endDate, maxRecords, lastFulfillmentGroupId);
    }

    @Override
    public List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType status, Site siteMarker, LocalDateTime startDate, LocalDateTime endDate, Integer maxRecords, Long lastFulfillmentGroupId) {
        if (siteMarker.isAdmin()) {
            return getTrackingTargetFulfillmentGroups(status, siteMarker.getSiteShareSiteIds(), startDate, endDate, maxRecords, lastFulfillmentGroupId);
        }

        // A non-admin site gets null, not an empty list, so callers must check for null before
        // iterating.
        return null;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = FulfillmentTrackingException.class)
    public List<Long> updateStatusAndReturnAffectedById(List<Long> fgIds, FulfillmentGroupStatusType before, FulfillmentGroupStatusType after) throws FulfillmentTrackingException {
        // A null or empty id list is rejected before any DAO call.
        if (CollectionUtils.isEmpty(fgIds)) {
            throw new FulfillmentTrackingException(FulfillmentTrackingErrorType.NO_TRACKING_TARGET);
        }

        // Asking to move groups to the status they are already in is rejected as a bad request.
        if (ObjectUtil.equals(before, after)) {
            throw new FulfillmentTrackingException(FulfillmentTrackingErrorType.STATUSES_ARE_EQUALS);
        }

        // Only ids matching the before status are touched; for example, 5 ids in with 3 matching
        // means 3 are updated and those 3 are returned.
        List<Long> filtered = fulfillmentTrackingDao.getFilteredTrackingTargetFulfillmentGroupIds(fgIds, before);
        // If nothing matches, no write happens and the filtered result is returned without an
        // exception.
        if (CollectionUtils.isNotEmpty(filtered)) {
            try {
                fulfillmentTrackingDao.updateTrackingTargetFulfillmentGroups(filtered, after);
                // Item statuses follow the group status for any non-partial status and for a null
                // after; a partial status changes only the group rows.
                if (after == null || !after.isPartialStatus()) {
                    fulfillmentTrackingDao.updateAllFulfillmentGroupItemStatus(filtered, after);
                }
            } catch (Exception e) {
                throw new FulfillmentTrackingException(FulfillmentTrackingErrorType.FAILED_TO_UPDATE)
                        .withTargets(filtered);
            }
        }

        return filtered;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = FulfillmentTrackingException.class)
    public List<Long> updateStatusAndReturnAffected(List<FulfillmentGroup> fgs, FulfillmentGroupStatusType before, FulfillmentGroupStatusType after) throws FulfillmentTrackingException {
        // Ids come from getClonedId, not getId. A null list becomes empty and then fails with
        // NO_TRACKING_TARGET.
        List<Long> fgIds = CollectionUtils.emptyIfNull(fgs).stream().map(FulfillmentGroup::getClonedId).collect(Collectors.toList());
        return updateStatusAndReturnAffectedById(fgIds, before, after);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = FulfillmentTrackingException.class)
    public List<Long> updateStatusAndReturnAffected(List<FulfillmentGroup> fgs, FulfillmentGroupStatusType after) throws FulfillmentTrackingException {
        // A null before status is passed on to the DAO filter as is.
        return updateStatusAndReturnAffected(fgs, null, after);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = FulfillmentTrackingException.class)
    public List<Long> updateStatusAndReturnAffectedById(List<Long> fgIds, FulfillmentGroupStatusType after) throws FulfillmentTrackingException {
        return updateStatusAndReturnAffectedById(fgIds, null, after);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void persist(FulfillmentGroupStatusTracking tracking) {
        fulfillmentTrackingDao.persist(tracking);
    }

    @Override
    public FulfillmentGroupStatusTracking create() {
        return fulfillmentTrackingDao.create();
    }
}
