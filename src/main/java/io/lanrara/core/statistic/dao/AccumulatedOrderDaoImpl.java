/*
 * Implements AccumulatedOrderDao with JPA criteria queries over fulfillment group item details,
 * joined through item, group and order to the customer. Each query keeps only orders with no site,
 * or orders on a site in the share list of the customer's site. Each query is also marked
 * cacheable in the "query.OrderStatistic" region. Totals sum quantity and totalItemAmount for one
 * detail type, and per-period totals rerun that query once per AccumulatedPeriodType with bounds
 * taken from the current time. The version code counts submitted-order detail rows and takes their
 * latest creation time.
 */
package io.lanrara.core.statistic.dao;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.dto.VersionDTO;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailImpl;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.hibernate.annotations.QueryHints;
import org.springframework.stereotype.Repository;

@Repository("rcmAccumulatedOrderDao")
public class AccumulatedOrderDaoImpl implements AccumulatedOrderDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Used only to look up the site IDs that share data with the customer's site.
     */
    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Override
    public AccumulatedOrder createAccumulatedOrder() {
        return (AccumulatedOrder) em.create(AccumulatedOrder.class);
    }

    @Override
    public AccumulatedOrderConfirm createAccumulatedOrderConfirm() {
        return (AccumulatedOrderConfirm) em.create(AccumulatedOrderConfirm.class);
    }

    /**
     * The code depends on the count and latest creation time of the customer's detail rows on
     * submitted orders, so it moves when either of those changes.
     */
    @Override
    public String getAccumulatedOrderVersionCode(Customer customer) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<VersionDTO> criteria = builder.createQuery(VersionDTO.class);
        Root<FulfillmentGroupItemDetailImpl> root = criteria.from(FulfillmentGroupItemDetailImpl.class);

        // The two selections are passed to the VersionDTO constructor in this order: the row
        // count, then the maximum createdAt.
        criteria.multiselect(new Selection[]{
                builder.count(root.get("id")),
                builder.max(root.get("created").get("createdAt"))});

        List<Long> siteShareIds = getSiteShareIds(customer);
        List<javax.persistence.criteria.Predicate> predicates = new ArrayList<>();

        // 고객 일치
        Join fgi = root.join("fulfillmentGroupItem");
        Join fg = fgi.join("fulfillmentGroup");
        Join order = fg.join("order");
        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));
        // Unlike the statistic query below, this one requires SUBMITTED status and does not filter
        // by detail type or date.
        predicates.add(builder.equal(order.get("status"), OrderStatusType.SUBMITTED.getType()));

        // With share IDs [3, 7], orders on site 3, site 7 or no site count. When the customer has
        // no site, or the share list is empty, only orders with no site count.
        if(CollectionUtils.isNotEmpty(siteShareIds)) {
            predicates.add(builder.or(
                    order.get("site").isNull(),
                    order.get("site").get("id").in(siteShareIds))
            );
        } else {
            predicates.add(order.get("site").isNull());
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<VersionDTO> query2 = em.createQuery(criteria);
        // Both hints let Hibernate answer repeated identical queries from the
        // "query.OrderStatistic" query cache region, which the statistic query also uses.
        query2.setHint(QueryHints.CACHEABLE, true);
        query2.setHint(QueryHints.CACHE_REGION, "query.OrderStatistic");

        // An aggregate query without grouping yields one row even when nothing matches (count 0,
        // max null), so the first element is read directly. The "0" fallback applies only when the
        // list itself is null.
        List result = query2.getResultList();

        if(result != null) {
            VersionDTO version = (VersionDTO) result.get(0);

            return version.toString();
        }
        return "0";
    }

    /**
     * Each element is appended with a trailing "-" and the decimal string hashCode is returned.
     * For example, [5, null] is hashed as "5-null-", and the result may be negative, such as
     * "-123".
     */
    protected String getVersionCodeFromArray(Object[] results) {
        StringBuilder sb = new StringBuilder();

        for(Object obj : results) {
            sb.append(obj).append("-");
        }
        return String.valueOf(sb.toString().hashCode());
    }

    @Override
    public SimpleStatisticResultDTO getAccumulatedOrderTotal(Customer customer, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        // A null period adds no date bounds, so the total covers all of the customer's matching
        // details regardless of order status.
        return getSimpleStatisticResultDTO(customer, null, fulfillmentGroupItemDetailType);
    }

    @Override
    public Map<AccumulatedPeriodType, SimpleStatisticResultDTO> calculateAccumulatedOrder(Customer customer, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        // Each period type runs its own query. A period whose result is null is left out of the
        // map, so the map can hold fewer entries than there are period types.
        Map<AccumulatedPeriodType, SimpleStatisticResultDTO> returnMap = new HashMap<>();
        // Captured once so every period's bounds are computed from the same reference time.
        LocalDateTime compareDate = LocalDateTime.now();

        List<EnumType> accumulatedPeriodTypes = EnumType.getTypes(AccumulatedPeriodType.class);
        // emptyIfNull turns a null type list into an empty loop, which returns an empty map. The
        // cast assumes every registered type is an AccumulatedPeriodType.
        for(EnumType type : CollectionUtils.emptyIfNull(accumulatedPeriodTypes)) {
            AccumulatedPeriodType periodType = (AccumulatedPeriodType) type;

            SimplePeriodDTO period = periodType.getRestrictDate(compareDate);
            SimpleStatisticResultDTO dto = getSimpleStatisticResultDTO(customer, period, fulfillmentGroupItemDetailType);

            if(dto != null) {
                returnMap.put(periodType, dto);
            }
        }

        return returnMap;
    }

    /**
     * The customer must be non-null because its ID and site are read, and the detail type must be
     * non-null because getType() is called on it.
     */
    private SimpleStatisticResultDTO getSimpleStatisticResultDTO(Customer customer, SimplePeriodDTO period, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<SimpleStatisticResultDTO> criteria = builder.createQuery(SimpleStatisticResultDTO.class);
        Root<FulfillmentGroupItemDetailImpl> root = criteria.from(FulfillmentGroupItemDetailImpl.class);

        // The sums go to the SimpleStatisticResultDTO constructor as quantity first, then amount.
        // With no matching rows, SQL SUM yields null for both.
        criteria.multiselect(new Selection[]{
                builder.sum(root.get("quantity")),
                builder.sum(root.get("totalItemAmount"))});

        List<Long> siteShareIds = getSiteShareIds(customer);
        List<javax.persistence.criteria.Predicate> predicates = new ArrayList<>();

        Join fgi = root.join("fulfillmentGroupItem");
        Join fg = fgi.join("fulfillmentGroup");
        Join order = fg.join("order");
        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));

        if(CollectionUtils.isNotEmpty(siteShareIds)) {
            predicates.add(builder.or(
                    order.get("site").isNull(),
                    order.get("site").get("id").in(siteShareIds))
            );
        } else {
            predicates.add(order.get("site").isNull());
        }

        // The column is compared with the type code from getType(), not with the type object.
        predicates.add(builder.equal(root.get("fulfillmentGroupItemDetailType"), fulfillmentGroupItemDetailType.getType()));

        // Both bounds are inclusive, and either may be absent, which leaves that side of the range
        // open. The as(LocalDateTime.class) call makes the createdAt path comparable with the
        // LocalDateTime bounds.
        if(period != null) {
            if (period.getAvailableAt() != null) {
                predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), period.getAvailableAt()));
            }

            if (period.getAvailableUntil() != null) {
                predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), period.getAvailableUntil()));
            }
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<SimpleStatisticResultDTO> query2 = em.createQuery(criteria);
        query2.setHint(QueryHints.CACHEABLE, true);
        query2.setHint(QueryHints.CACHE_REGION, "query.OrderStatistic");

        return CollectionUtil.getElement(query2.getResultList());
    }

    private List<Long> getSiteShareIds(Customer customer) {
        // Returns null when the customer has no site; callers test with isNotEmpty, so null and an
        // empty list lead to the same no-site filter.
        List<Long> siteShareIds = customer.getSite() != null ? siteService.getSiteShareSiteIds(customer.getSite()) : null;

        return siteShareIds;
    }
}
