/*
 * Queries and bulk-updates fulfillment groups that are candidates for status tracking. A shared
 * helper builds the filter: group status equal to a given value or null, order status SUBMITTED,
 * optional status-changed date bounds, and optional latest-version and site restrictions. The
 * count and paged list methods apply the full filter over a date range. The id filter rechecks
 * given ids against status and order state only. Two named bulk updates take ids, a status and the
 * current time, one for groups and one for their items.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.hibernate.jpa.QueryHints;
import org.springframework.stereotype.Repository;

@Repository("rcmFulfillmentTrackingDao")
public class FulfillmentTrackingDaoImpl implements FulfillmentTrackingDao {
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;
    /**
     * Counts the groups matching the full filter, using the same predicates as the paged list so
     * both agree on which groups are targets.
     */
    @Override
    public Integer getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType currentStatus, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<FulfillmentGroupImpl> root = criteria.from(FulfillmentGroupImpl.class);
        criteria.select(builder.count(root));
        Join order = root.join("order");


        List<Predicate> predicates = getTrackingTargetPredicates(currentStatus, siteIds, startDate, endDate, builder, root, order, true);

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");

        Long count = query.getSingleResult();
        // A null count is reported as zero.
        return count != null ? count.intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType currentStatus, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate, Integer pageSize, Long lastFulfillmentGroupId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroup> criteria = builder.createQuery(FulfillmentGroup.class);
        Root<FulfillmentGroupImpl> root = criteria.from(FulfillmentGroupImpl.class);
        criteria.select(root);

        Join order = root.join("order");

        List<Predicate> predicates = getTrackingTargetPredicates(currentStatus, siteIds, startDate, endDate, builder, root, order, true);

        if (lastFulfillmentGroupId != null) {
            predicates.add(
                    builder.greaterThan(root.get("id"), lastFulfillmentGroupId)
            );
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        criteria.orderBy(builder.asc(root.get("id")));

        TypedQuery<FulfillmentGroup> query = em.createQuery(criteria);
        // pageSize is unboxed here, so it must not be null.
        query.setMaxResults(pageSize);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");

        return query.getResultList();
    }

    @Override
    public List<Long> getFilteredTrackingTargetFulfillmentGroupIds(List<Long> fulfillmentGroupIds, FulfillmentGroupStatusType currentStatus) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<FulfillmentGroupImpl> root = criteria.from(FulfillmentGroupImpl.class);
        criteria.select(root.get("id"));
        Join order = root.join("order");

        // Passes no site ids or dates and skips the latest-version check, so only the status
        // condition and the SUBMITTED order condition narrow the given ids.
        List<Predicate> predicates = getTrackingTargetPredicates(currentStatus, null, null, null, builder, root, order, false);

        // Returns only those of the given ids that still meet these conditions.
        predicates.add(
                root.get("id").in(fulfillmentGroupIds)
        );

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        return query.getResultList();
    }

    /**
     * 대상 풀필먼트그룹의 상태를 지정한 값으로 일괄 업데이트한다.
     */
    @Override
    public void updateTrackingTargetFulfillmentGroups(List<Long> fulfillmentGroupIds, FulfillmentGroupStatusType status) {
        // Runs the named update BC_UPDATE_FULFILLMENT_GROUP_STATUS, binding the ids, the current
        // time as statusChangedDate, and the status type; a null status is bound as null.
        Query query = em.createNamedQuery("BC_UPDATE_FULFILLMENT_GROUP_STATUS");
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        query.setParameter("fgIds", fulfillmentGroupIds);
        query.setParameter("statusChangedDate", LocalDateTime.now());
        query.setParameter("status", status == null ? null : status.getType());
        query.executeUpdate();
    }

    @Override
    public void persist(FulfillmentGroupStatusTracking statusTracking) {
        em.persist(statusTracking);
    }

    @Override
    public FulfillmentGroupStatusTracking create() {
        return em.create(FulfillmentGroupStatusTracking.class);
    }

    /**
     * 대상 풀필먼트그룹에 속한 아이템의 상태를 지정한 값으로 업데이트한다.
     */
    @Override
    public void updateAllFulfillmentGroupItemStatus(List<Long> filteredTrackingTargetFulfillmentGroupIds, FulfillmentGroupStatusType status) {
        // Uses the same bindings as the group update but runs the named query for the groups'
        // items; the current time is read again here, so it can differ slightly from the group
        // update's timestamp.
        Query query = em.createNamedQuery("BC_UPDATE_FULFILLMENT_GROUP_ITEM_STATUS");
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        query.setParameter("fgIds", filteredTrackingTargetFulfillmentGroupIds);
        query.setParameter("statusChangedDate", LocalDateTime.now());
        query.setParameter("status", status == null ? null : status.getType());
        query.executeUpdate();
    }

    /**
     * Builds the predicate list shared by the three queries; callers append to the returned
     * mutable list before applying it.
     */
    private List<Predicate> getTrackingTargetPredicates(FulfillmentGroupStatusType currentStatus, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate, CriteriaBuilder builder, Root<FulfillmentGroupImpl> root, Join order, boolean checkLatest) {
        List<Predicate> predicates = new ArrayList<>();

        // A null currentStatus selects groups that have no status, rather than leaving status
        // unfiltered.
        if (currentStatus == null) {
            predicates.add(builder.isNull(root.get("status")));
        } else {
            predicates.add(
                    builder.equal(root.get("status"), currentStatus.getType())
            );
        }

        // Only groups whose order is SUBMITTED are targeted.
        predicates.add(
                builder.equal(order.get("status"), OrderStatusType.SUBMITTED.getType())
        );

        // Each date bound is inclusive and is skipped when null, so either side of the range may
        // stay open.
        if (startDate != null) {
            predicates.add(
                    builder.greaterThanOrEqualTo(root.get("statusChangedDate"), startDate)
            );
        }

        if (endDate != null) {
            predicates.add(
                    builder.lessThanOrEqualTo(root.get("statusChangedDate"), endDate)
            );
        }

        // An order counts as the latest version when its flag is null or true; only false excludes
        // it.
        if (checkLatest) {
            predicates.add(
                    // 최신버전 주문만
                    builder.or(
                            builder.isNull(order.get("latestVersionedOrder")),
                            builder.equal(order.get("latestVersionedOrder"), true)
                    )
            );
        }

        // 멀티테넌트 지원(specific sites)
        if (CollectionUtils.isNotEmpty(siteIds)) {
            // A null or empty site list adds no site filter; otherwise orders with no site are
            // kept alongside those in the listed sites.
            predicates.add(
                    builder.or(
                            builder.isNull(order.get("site")),
                            order.get("site").get("id").in(siteIds)
                    )
            );
        }

        return predicates;
    }
}
