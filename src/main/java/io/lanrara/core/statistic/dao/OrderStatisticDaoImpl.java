/*
 * Builds JPA Criteria queries for order statistics in two layers. Gathering queries read live
 * orders, claims and fulfillment items for a site and period, and return aggregate rows or top
 * item lists. Reading queries aggregate pre-gathered summary rows whose stored window overlaps a
 * request. A lock row stamped with this process's key and the current hour marks an hour's
 * gathering, and isGatheredOrderSummary checks for summary rows of that hour. The private helpers
 * build selection, group-by and order-by lists from the request's time period type. These lists
 * must stay in step, because multiselect passes selections to the result DTO's constructor in list
 * order.
 */
package io.lanrara.core.statistic.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.type.TimePeriodType;
import io.lanrara.core.order.domain.CheckoutOrderImpl;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.ClaimReturnImpl;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.statistic.domain.FulfilledItemSummaryImpl;
import io.lanrara.core.statistic.domain.OrderDeviceSummaryImpl;
import io.lanrara.core.statistic.domain.OrderPaymentSummaryImpl;
import io.lanrara.core.statistic.domain.OrderStatistic;
import io.lanrara.core.statistic.domain.OrderSummary;
import io.lanrara.core.statistic.domain.OrderSummaryImpl;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.domain.PopularOrderItemImpl;
import io.lanrara.core.statistic.service.dto.FulfilledItemDTO;
import io.lanrara.core.statistic.service.dto.OrderDeviceSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderPaymentSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryAmountDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.PopularOrderItemDTO;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;
import javax.persistence.criteria.Subquery;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.core.order.domain.DiscreteOrderItemImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("rcmOrderStatisticDao")
public class OrderStatisticDaoImpl implements OrderStatisticDao {

    /**
     * Generated once when the class is loaded, so every lock created by this process carries the
     * same key, and locks from separately started processes carry different keys.
     */
    private static final String STATISTIC_NODE_KEY = UUID.randomUUID().toString();

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Stamps the lock with the current local hour split into four unpadded strings, e.g. 09:40 on
     * 5 March 2024 gives "2024", "3", "5", "9". isGatheredOrderSummary compares summary rows
     * against exactly these strings, so summary rows must use the same unpadded form to match.
     */
    @Override
    public OrderSummaryLock createOrderSummaryLock() {
        OrderSummaryLock lock = (OrderSummaryLock) em.create(OrderSummaryLock.class);
        lock.setNodeKey(STATISTIC_NODE_KEY);
        LocalDateTime now = LocalDateTime.now();
        int year = now.getYear();
        int month = now.getMonthValue();
        int day = now.getDayOfMonth();
        int hour = now.getHour();
        lock.setPeriodicYear(String.valueOf(year));
        lock.setPeriodicMonth(String.valueOf(month));
        lock.setPeriodicDay(String.valueOf(day));
        lock.setPeriodicHour(String.valueOf(hour));
        // The flush sends the insert now rather than at commit, so any database error from
        // persisting the lock is raised inside this call and the caller holds a written row on
        // return.
        em.persist(lock);
        em.flush();

        return lock;
    }

    /**
     * Unchecked cast: the caller's T must be the type created from clazz, or a ClassCastException
     * appears where the result is first used as T.
     */
    @Override
    public <T extends OrderStatistic> T createOrderStatistic(Class<? extends OrderStatistic> clazz) {

        return (T) em.create(clazz);
    }

    /**
     * Runs in a transaction of the named manager, so the write commits when this method returns
     * unless a caller's transaction on that manager is already active.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public <T> void save(T summary) {

        em.save(summary, true);
    }

    /**
     * Runs caller-built JPQL with named parameters bound from the context's map, one setParameter
     * per key. Each key must match a parameter named in the query text.
     */
    @Override
    public void executeStatisticQuery(StatisticQueryContext queryContext) {
        String query = queryContext.getQuery();
        Query q = em.createQuery(query);
        for (String key : queryContext.getParams().keySet()) {
            q.setParameter(key, queryContext.getParams().get(key));
        }
        // executeUpdate needs an active transaction. This method opens none, so the caller must
        // supply one. The count of affected rows is discarded.
        q.executeUpdate();
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void removeOrderSummaryLock(OrderSummaryLock lock) {

        em.remove(lock);
    }

    @Override
    public <T> T create(Class<T> clazz) {
        return (T) em.create(clazz);
    }

    /**
     * Ranks ordered products and SKUs by quantity for one site, counting items of submitted or
     * cloned orders that have a fulfilled or delivered group and whose submit date falls in the
     * period, with both bounds inclusive.
     */
    @Override
    public List<PopularOrderItemDTO> getPopularOrderItemFromOrders(Site site, SimplePeriodDTO period) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<PopularOrderItemDTO> criteria = builder.createQuery(PopularOrderItemDTO.class);
        Root<DiscreteOrderItemImpl> root = criteria.from(DiscreteOrderItemImpl.class);

        // Joining the order keeps one row per order item; the order columns are then read through
        // this join for the filters.
        Join order = root.join("order");
        // The order's offer amounts and fulfillment groups are read in subqueries, so an order
        // with several offers or groups does not multiply its items' rows. For orders with no
        // offers the offer amount sum is null.
        Subquery<BigDecimal> offerAmounts = criteria.subquery(BigDecimal.class);
        Join offerInfo = offerAmounts.correlate(order).join("orderOfferInfoXrefs");
        offerAmounts.select(builder.sum(offerInfo.get("amount")));
        Subquery<Long> fulfilled = criteria.subquery(Long.class);
        Join fg = fulfilled.correlate(order).join("fulfillmentGroups");
        Join product = root.join("product");
        Join sku = root.join("sku");

        // Argument order must match a PopularOrderItemDTO constructor: quantity, product, SKU,
        // category, name, price total, retail total, sale total, cost, offer amount, manufacturer,
        // model. Price totals are price times quantity per item row, summed per group, e.g. two
        // rows of 3 at 10 and 2 at 10 give 50.
        criteria.multiselect(builder.sum(root.get("quantity")).as(Integer.class)
                , product.get("id")
                , sku.get("id")
                , root.get("category").get("id")
                , root.get("name")
                , builder.sum(builder.prod(root.<BigDecimal>get("price"), root.<Integer>get("quantity")))
                , builder.sum(builder.prod(root.<BigDecimal>get("baseRetailPrice"), root.<Integer>get("quantity")))
                , builder.sum(builder.prod(root.<BigDecimal>get("baseSalePrice"), root.<Integer>get("quantity")))
                , sku.get("cost")
                , builder.sum(offerAmounts)
                , product.get("manufacturer")
                , sku.get("model"));

        List<Predicate> predicates = new ArrayList<Predicate>();

        predicates.add(builder.equal(order.get("site").get("id"), site.getId()));

        // Cloned orders count alongside submitted ones; any other status, such as in-process
        // carts, is left out.
        List<String> orderStatues = CollectionUtil.list(OrderStatusType.SUBMITTED.getType()
                , OrderStatusType.CLONED.getType());
        predicates.add(order.get("status").in(orderStatues));

        // A null flag counts as latest, so orders never versioned are kept while superseded
        // versions are dropped.
        predicates.add(
                builder.or(
                        builder.isNull(order.get("latestVersionedOrder")),
                        builder.equal(order.get("latestVersionedOrder"), true))
        );

        List<String> fgStatues = CollectionUtil.list(FulfillmentGroupStatusType.FULFILLED.getType()
                , FulfillmentGroupStatusType.DELIVERED.getType());

        // The null check is covered by the in-list on its own, since a null status is never in the
        // list; the exists test needs only one qualifying group per order.
        fulfilled.select(fg.get("id")).where(
                builder.and(
                        builder.isNotNull(fg.get("status")),
                        fg.get("status").in(fgStatues)
                )
        );
        predicates.add(builder.exists(fulfilled));

        predicates.add(builder.and(
                builder.greaterThanOrEqualTo(order.get("submitDate"), period.getAvailableAt()),
                builder.lessThanOrEqualTo(order.get("submitDate"), period.getAvailableUntil()))
        );

        criteria.where(predicates.toArray(new Predicate[]{}));
        // Sorting by summed quantity descending before the 100-row limit keeps the best-selling
        // groups.
        criteria.orderBy(builder.desc(builder.sum(root.get("quantity"))));

        criteria.groupBy(product, sku, root.get("category"), root.get("name"));

        TypedQuery<PopularOrderItemDTO> query = em.createQuery(criteria);
        // Enables the Hibernate query cache for this query in the named region, so repeated calls
        // with equal parameters can be served from cache.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");

        query.setMaxResults(100);

        return query.getResultList();
    }

    /**
     * Returns one aggregate row for the site's orders whose checkout date falls in the period,
     * with both bounds inclusive. A non-null paymentType narrows both the paid test and the
     * payment sum to that type; a non-null deviceType narrows the orders to that device.
     */
    @Override
    public OrderSummaryAmountDTO getCheckoutStatistic(Site site, OrderSummaryLock lock, SimplePeriodDTO period
            , String paymentType, String deviceType) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OrderSummaryAmountDTO> criteria = builder.createQuery(OrderSummaryAmountDTO.class);

        Root<CheckoutOrderImpl> root = criteria.from(CheckoutOrderImpl.class);

        List<String> illegalFgStatues = CollectionUtil.list(
                FulfillmentGroupStatusType.CANCELLED.getType()
                , FulfillmentGroupStatusType.ERROR.getType()
                , FulfillmentGroupStatusType.REJECTED.getType()
        );

        // One row per order: what an order has several of is summed per order in a correlated
        // subquery, so each order, unit and amount counts once however many payments, items and
        // fulfillment groups the order has.
        Subquery<BigDecimal> payments = criteria.subquery(BigDecimal.class);
        Join payment = payments.correlate(root).join("payments");
        payments.select(builder.sum(payment.get("originAmount")));
        // With no payment type the subquery sums every payment of the order.
        if (paymentType != null) {
            payments.where(builder.equal(payment.get("type"), paymentType));
        }
        Subquery<BigDecimal> retailPrices = criteria.subquery(BigDecimal.class);
        Join orderItems = retailPrices.correlate(root).join("orderItems");
        // Covers every order item regardless of fulfillment status, unlike the taxable and
        // fulfillment price sums, which skip cancelled, errored and rejected groups and items.
        retailPrices.select(builder.sum(builder.prod(orderItems.get("retailPrice"), orderItems.get("quantity"))));
        Subquery<BigDecimal> salePrices = criteria.subquery(BigDecimal.class);
        orderItems = salePrices.correlate(root).join("orderItems");
        salePrices.select(builder.sum(builder.prod(orderItems.get("salePrice"), orderItems.get("quantity"))));
        Subquery<BigDecimal> taxableAmounts = criteria.subquery(BigDecimal.class);
        Join fulfillmentGroups = taxableAmounts.correlate(root).join("fulfillmentGroups");
        Join fulfillmentGroupItems = fulfillmentGroups.join("fulfillmentGroupItems");
        taxableAmounts.select(builder.sum(fulfillmentGroupItems.get("totalItemTaxableAmount")))
                .where(isCounted(builder, fulfillmentGroups, illegalFgStatues), isCounted(builder, fulfillmentGroupItems, illegalFgStatues));
        Subquery<BigDecimal> retailFulfillmentPrices = criteria.subquery(BigDecimal.class);
        fulfillmentGroups = retailFulfillmentPrices.correlate(root).join("fulfillmentGroups");
        retailFulfillmentPrices.select(builder.sum(fulfillmentGroups.get("retailFulfillmentPrice")))
                .where(isCounted(builder, fulfillmentGroups, illegalFgStatues));
        Subquery<BigDecimal> saleFulfillmentPrices = criteria.subquery(BigDecimal.class);
        fulfillmentGroups = saleFulfillmentPrices.correlate(root).join("fulfillmentGroups");
        saleFulfillmentPrices.select(builder.sum(fulfillmentGroups.get("saleFulfillmentPrice")))
                .where(isCounted(builder, fulfillmentGroups, illegalFgStatues));
        Subquery<BigDecimal> offerAmounts = criteria.subquery(BigDecimal.class);
        Join offerInfo = offerAmounts.correlate(root).join("orderOfferInfoXrefs");
        offerAmounts.select(builder.sum(offerInfo.get("amount")));

        // Argument order must match an OrderSummaryAmountDTO constructor. The count of distinct
        // customers is buyers and the count of ids is orders. The subTotal,
        // totalFulfillmentCharges and totalTax values come from the order row as stored, without
        // the status filter the subqueries apply.
        criteria.multiselect(builder.countDistinct(root.get("customer")).as(Integer.class)
                , builder.count(root.get("id")).as(Integer.class)
                , builder.sum(payments)
                , builder.sum(root.get("subTotal"))
                , builder.sum(retailPrices)
                , builder.sum(salePrices)
                , builder.sum(taxableAmounts)
                , builder.sum(root.get("totalFulfillmentCharges"))
                , builder.sum(retailFulfillmentPrices)
                , builder.sum(saleFulfillmentPrices)
                , builder.sum(offerAmounts)
                , builder.sum(root.get("totalTax")));

        List<Predicate> predicates = new ArrayList<Predicate>();

        // Orders with no site are counted for every site, as well as orders of the given site.
        addSiteRestriction(site, builder, root, predicates);

        List<String> orderStatues = CollectionUtil.list(OrderStatusType.SUBMITTED.getType()
                , OrderStatusType.CLONED.getType());
        predicates.add(root.get("status").in(orderStatues));

        predicates.add(
                builder.or(
                        builder.isNull(root.get("latestVersionedOrder")),
                        builder.equal(root.get("latestVersionedOrder"), true))
        );

        // An order counts when it has a payment (of the type, when one is given) and an item left
        // in a group that is left.
        Subquery<Long> paid = criteria.subquery(Long.class);
        payment = paid.correlate(root).join("payments");
        paid.select(payment.get("id"));
        if (paymentType != null) {
            paid.where(builder.equal(payment.get("type"), paymentType));
        }
        predicates.add(builder.exists(paid));
        Subquery<Long> left = criteria.subquery(Long.class);
        fulfillmentGroups = left.correlate(root).join("fulfillmentGroups");
        fulfillmentGroupItems = fulfillmentGroups.join("fulfillmentGroupItems");
        left.select(fulfillmentGroupItems.get("id"))
                .where(isCounted(builder, fulfillmentGroups, illegalFgStatues), isCounted(builder, fulfillmentGroupItems, illegalFgStatues));
        predicates.add(builder.exists(left));

        predicates.add(builder.and(
                builder.greaterThanOrEqualTo(root.get("checkoutDate"), period.getAvailableAt()),
                builder.lessThanOrEqualTo(root.get("checkoutDate"), period.getAvailableUntil()))
        );

        if (deviceType != null) {
            predicates.add(builder.equal(root.get("deviceType"), deviceType));
        }

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<OrderSummaryAmountDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");

        // With no grouping the aggregate query yields a single row even when no order matches; the
        // sums are then null and the counts zero.
        return (OrderSummaryAmountDTO) CollectionUtil.getElement(query.getResultList());
    }

    /**
     * Counts claims and sums refunds for one claim type, site and period. Returns are read from
     * ClaimReturnImpl, and any other type from ClaimImpl.
     */
    @Override
    public SimpleStatisticResultDTO getClaimStatistic(ClaimType claimType, Site site, OrderSummaryLock lock
            , SimplePeriodDTO period, String paymentType, String deviceType) {

        Class<?> implement = ClaimImpl.class;
        if (claimType.equals(ClaimType.RETURN)) {
            implement = ClaimReturnImpl.class;
        }

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<SimpleStatisticResultDTO> criteria = builder.createQuery(SimpleStatisticResultDTO.class);

        Root<?> root = criteria.from(implement);

        List<Predicate> predicates = new ArrayList<Predicate>();

        // With a payment type the rows are claim payments, so the count is payments with a
        // non-null amount and the sum is their amounts. deviceType is applied only when
        // paymentType is null.
        if (paymentType != null) {
            Join claimPayments = root.join("claimPayments");
            criteria.multiselect(builder.count(claimPayments.get("amount")).as(Integer.class)
                    , builder.sum(claimPayments.get("amount")));
            predicates.add(builder.equal(claimPayments.get("paymentType"), paymentType));
        } else {
            criteria.multiselect(builder.count(root.get("id")).as(Integer.class)
                    , builder.sum(root.get("refundAmount")));
            if (deviceType != null) {
                predicates.add(builder.equal(root.get("deviceType"), deviceType));
            }
        }

        predicates.add(builder.equal(root.get("claimType"), claimType.getType()));

        // Returns count only once refunded and are dated by their last update time. Other claims
        // are dated by creation time. Both windows include their bounds.
        if (claimType.equals(ClaimType.RETURN)) {
            predicates.add(builder.equal(root.get("returnStatusType"), ReturnStatusType.REFUNDED.getType()));
            predicates.add(builder.and(
                    builder.greaterThanOrEqualTo(root.get("updated").get("updatedAt").as(LocalDateTime.class), period.getAvailableAt()),
                    builder.lessThanOrEqualTo(root.get("updated").get("updatedAt").as(LocalDateTime.class), period.getAvailableUntil()))
            );
        } else {
            predicates.add(builder.and(
                    builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), period.getAvailableAt()),
                    builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), period.getAvailableUntil()))
            );
        }

        // Claims with no site are counted for every site; site must be non-null, as its id is
        // read.
        addSiteRestriction(site, builder, root, predicates);

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<SimpleStatisticResultDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");

        return (SimpleStatisticResultDTO) CollectionUtil.getElement(query.getResultList());
    }

    /**
     * Reads pre-gathered popular item rows whose stored window overlaps the requested window. The
     * stored start must be on or before the requested end, and the stored end must be strictly
     * after the requested start.
     */
    @Override
    public List<PopularOrderItemDTO> getPopularOrderItems(StatisticRequestDTO request) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<PopularOrderItemDTO> criteria = builder.createQuery(PopularOrderItemDTO.class);
        Root<PopularOrderItemImpl> root = criteria.from(PopularOrderItemImpl.class);

        List<Selection> multiSelect = getPopularOrderItemViewColumns(builder, root);
        criteria.multiselect(multiSelect.toArray(new Selection[multiSelect.size()]));
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.and(
                builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), request.getAvailableUntil()),
                builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), request.getAvailableAt()))
        );

        // Rows without a site marker count for every marker; without a marker id in the request,
        // rows of all markers are read.
        if (request.getSiteMarkerId() != null) {
            predicates.add(builder.or(
                    builder.isNull(root.get("siteMarker")),
                    builder.equal(root.get("siteMarker").get("id"), request.getSiteMarkerId()))
            );
        }
        criteria.where(predicates.toArray(new Predicate[]{}));

        // One row per item over the whole requested window, as the view selects no period.
        List<Expression> groupBy = getPopularOrderItemGroupByFields(root);
        criteria.groupBy(groupBy.toArray(new Expression[groupBy.size()]));

        // Sorting by summed quantity descending before the 100-row limit keeps the best-selling
        // items over the window.
        criteria.orderBy(builder.desc(builder.sum(root.get("quantity"))));

        TypedQuery<PopularOrderItemDTO> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");
        query.setMaxResults(100);

        return query.getResultList();
    }

    /**
     * Summarises order summary rows overlapping the request. For example, a stored hour
     * 10:00–11:00 is kept for a request starting 10:30 but dropped for one starting 11:00, since
     * its end must be strictly after the request's start.
     */
    @Override
    public List<OrderSummaryResultDTO> getOrderSummaries(StatisticRequestDTO request) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OrderSummaryResultDTO> criteria = builder.createQuery(OrderSummaryResultDTO.class);
        Root<OrderSummaryImpl> root = criteria.from(OrderSummaryImpl.class);

        List<Selection> multiSelect = getOrderSummaryViewColumns(request, builder, root);
        criteria.multiselect(multiSelect.toArray(new Selection[multiSelect.size()]));
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.and(
                builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), request.getAvailableUntil()),
                builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), request.getAvailableAt()))
        );

        if (request.getSiteMarkerId() != null) {
            predicates.add(builder.or(
                    builder.isNull(root.get("siteMarker")),
                    builder.equal(root.get("siteMarker").get("id"), request.getSiteMarkerId()))
            );
        }
        criteria.where(predicates.toArray(new Predicate[]{}));

        // When accumulated, no periodic columns are selected or grouped, so every matching row
        // folds into one total row; otherwise there is one row per period, sorted from the
        // earliest.
        if (!request.isAccumulated()) {
            List<Expression> groupBy = getOrderSummaryGroupByFields(request, root, null);
            criteria.groupBy(groupBy.toArray(new Expression[groupBy.size()]));

            List<Order> orderBy = getOrderSummaryOrderByFields(request, builder, root);
            criteria.orderBy(orderBy.toArray(new Order[orderBy.size()]));
        }

        TypedQuery<OrderSummaryResultDTO> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");

        query.setMaxResults(100);

        return query.getResultList();
    }

    /**
     * Per-device totals per period, built from the shared type-summary query with "deviceType" as
     * the extra grouped column.
     */
    @Override
    public List<OrderDeviceSummaryResultDTO> getOrderDeviceSummaries(StatisticRequestDTO request) {

        return getOrderSummaryAmountResult(request, OrderDeviceSummaryResultDTO.class
                , OrderDeviceSummaryImpl.class
                , "deviceType");
    }

    /**
     * Per-payment-type totals per period, built from the shared type-summary query with
     * "paymentType" as the extra grouped column.
     */
    @Override
    public List<OrderPaymentSummaryResultDTO> getOrderPaymentSummaries(StatisticRequestDTO request) {
        return getOrderSummaryAmountResult(request, OrderPaymentSummaryResultDTO.class
                , OrderPaymentSummaryImpl.class
                , "paymentType");
    }

    /**
     * Reads the earliest submit date of the SUBMITTED orders.
     */
    @Override
    public LocalDateTime getOrderStartDate() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<LocalDateTime> criteria = builder.createQuery(LocalDateTime.class);

        Root<OrderImpl> root = criteria.from(OrderImpl.class);

        // least is the MIN aggregate; without grouping it yields one row, holding null when no
        // submitted order exists. Cloned orders and sites are not considered.
        criteria.select(builder.least(root.<LocalDateTime>get("submitDate")));

        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.equal(root.get("status"), OrderStatusType.SUBMITTED.getType()));

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<LocalDateTime> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");
        return (LocalDateTime) CollectionUtil.getElement(query.getResultList());
    }

    /**
     * Tells whether summary rows already exist for the lock's year, month, day and hour, i.e.
     * whether that hour was gathered.
     */
    @Override
    public boolean isGatheredOrderSummary(OrderSummaryLock tempLock) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OrderSummary> criteria = builder.createQuery(OrderSummary.class);

        Root<OrderSummaryImpl> root = criteria.from(OrderSummaryImpl.class);

        criteria.select(root);

        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.and(
                builder.equal(root.get("periodicYear"), tempLock.getPeriodicYear()),
                builder.equal(root.get("periodicMonth"), tempLock.getPeriodicMonth()),
                builder.equal(root.get("periodicDay"), tempLock.getPeriodicDay()),
                builder.equal(root.get("periodicHour"), tempLock.getPeriodicHour())
        ));

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<OrderSummary> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");

        // Whole summary entities are loaded only to test that at least one matched.
        return CollectionUtils.isNotEmpty(query.getResultList());
    }

    /**
     * Totals fulfilled item quantity and amount for the site's submitted or cloned, latest-version
     * orders. An item counts when its group or the item itself is FULFILLED and either one's
     * status change date falls in the period, with both bounds inclusive.
     */
    @Override
    public List<FulfilledItemDTO> getFulfilledItems(Site site, SimplePeriodDTO period) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfilledItemDTO> criteria = builder.createQuery(FulfilledItemDTO.class);
        Root<FulfillmentGroupItemImpl> root = criteria.from(FulfillmentGroupItemImpl.class);
        Join fg = root.join("fulfillmentGroup");
        Join order = fg.join("order");

        // With no grouping this yields one row; on no match the sums are null.
        criteria.multiselect(builder.sum(root.get("quantity")).as(Integer.class)
                , builder.sum(root.get("totalItemAmount")));

        List<Predicate> predicates = new ArrayList<Predicate>();

        // Unlike addSiteRestriction, orders without a site are not counted here.
        predicates.add(builder.equal(order.get("site").get("id"), site.getId()));
        predicates.add(order.get("status")
                .in(new Object[]{OrderStatusType.SUBMITTED.getType(), OrderStatusType.CLONED.getType()}));
        predicates.add(builder.or(
                builder.isNull(order.get("latestVersionedOrder")),
                builder.equal(order.get("latestVersionedOrder"), true)));

        predicates.add(builder.or(
                builder.equal(fg.get("status"), FulfillmentGroupStatusType.FULFILLED.getType()),
                builder.equal(root.get("status"), FulfillmentGroupStatusType.FULFILLED.getType()
                ))
        );

        predicates.add(builder.or(
                builder.and(
                        builder.greaterThanOrEqualTo(root.get("statusChangedDate"), period.getAvailableAt()),
                        builder.lessThanOrEqualTo(root.get("statusChangedDate"), period.getAvailableUntil())
                ),
                builder.and(
                        builder.greaterThanOrEqualTo(fg.get("statusChangedDate"), period.getAvailableAt()),
                        builder.lessThanOrEqualTo(fg.get("statusChangedDate"), period.getAvailableUntil())
                )
        ));

        criteria.where(predicates.toArray(new Predicate[]{}));
        criteria.orderBy(builder.desc(builder.sum(root.get("quantity"))));

        TypedQuery<FulfilledItemDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");

        return query.getResultList();
    }

    /**
     * Reads fulfilled item summary rows overlapping the request, using the same rules as
     * getOrderSummaries: an end strictly after the request's start, optional site marker, and
     * grouping per period unless accumulated.
     */
    @Override
    public List<FulfilledItemDTO> getFulfilledItemSummaries(StatisticRequestDTO request) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfilledItemDTO> criteria = builder.createQuery(FulfilledItemDTO.class);
        Root<FulfilledItemSummaryImpl> root = criteria.from(FulfilledItemSummaryImpl.class);

        List<Selection> multiSelect = getFulfilledItemViewColumns(request, builder, root);
        criteria.multiselect(multiSelect.toArray(new Selection[multiSelect.size()]));
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.and(
                builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), request.getAvailableUntil()),
                builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), request.getAvailableAt()))
        );

        if (request.getSiteMarkerId() != null) {
            predicates.add(builder.or(
                    builder.isNull(root.get("siteMarker")),
                    builder.equal(root.get("siteMarker").get("id"), request.getSiteMarkerId()))
            );
        }
        criteria.where(predicates.toArray(new Predicate[]{}));

        // Passing null for the varargs gives no prepared expressions, so grouping is only by the
        // periodic fields.
        if (!request.isAccumulated()) {
            List<Expression> groupBy = getFulfilledItemSummaryGroupByFields(request, root, null);
            criteria.groupBy(groupBy.toArray(new Expression[groupBy.size()]));

            List<Order> orderBy = getFulfilledItemSummaryOrderByFields(request, builder, root);
            criteria.orderBy(orderBy.toArray(new Order[orderBy.size()]));
        }

        TypedQuery<FulfilledItemDTO> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");

        query.setMaxResults(100);

        return query.getResultList();
    }

    /**
     * Column order is periodic fields, then the type column, then the six count and total sums.
     * The DTO constructor must take them in that order.
     */
    private List<Selection> getOrderTypeSummaryViewColumns(StatisticRequestDTO request
            , CriteriaBuilder builder, Root<?> root, Selection type) {
        List<Selection> multiSelect = new ArrayList<Selection>();
        addPeriodicSelections(request, builder, root, multiSelect);
        multiSelect.add(type);
        addOrderTotalSelections(builder, root, multiSelect);

        return multiSelect;
    }

    /**
     * Appends the checkout, cancelled and returned counts and totals as sums, in that order, for
     * every summary view that uses them.
     */
    private void addOrderTotalSelections(CriteriaBuilder builder, Root<?> root, List<Selection> multiSelect) {
        multiSelect.add(builder.sum(root.get("checkoutCount")).as(Integer.class));
        multiSelect.add(builder.sum(root.get("checkoutTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("cancelledCount")).as(Integer.class));
        multiSelect.add(builder.sum(root.get("cancelledTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("returnedCount")).as(Integer.class));
        multiSelect.add(builder.sum(root.get("returnedTotal")).as(BigDecimal.class));
    }

    /**
     * Shared by the device and payment summaries: type names the summary entity's attribute that
     * is selected and grouped. Periodic columns are always selected here, so accumulated requests
     * still get one row per period and type.
     */
    private <T> List<T> getOrderSummaryAmountResult(StatisticRequestDTO request, Class<?> dtoClass
            , Class<?> impleClass, String type) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<T> criteria = (CriteriaQuery<T>) builder.createQuery(dtoClass);
        Root root = criteria.from(impleClass);

        List<Selection> multiSelect = getOrderTypeSummaryViewColumns(request, builder, root, root.get(type));
        criteria.multiselect(multiSelect.toArray(new Selection[multiSelect.size()]));
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.and(
                builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), request.getAvailableUntil()),
                builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), request.getAvailableAt()))
        );

        if (request.getSiteMarkerId() != null) {
            predicates.add(builder.or(
                    builder.isNull(root.get("siteMarker")),
                    builder.equal(root.get("siteMarker").get("id"), request.getSiteMarkerId()))
            );
        }
        criteria.where(predicates.toArray(new Predicate[]{}));

        // The type column is grouped first, then year and finer fields, so each period yields one
        // row per type value.
        List<Expression> groupBy = getOrderSummaryGroupByFields(request, root, root.get(type));
        criteria.groupBy(groupBy.toArray(new Expression[groupBy.size()]));


        List<Order> orderBy = getOrderSummaryOrderByFields(request, builder, root);
        criteria.orderBy(orderBy.toArray(new Order[orderBy.size()]));

        TypedQuery<T> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.OrderStatistic");
        query.setMaxResults(100);
        return query.getResultList();
    }

    /**
     * Sorts from the coarsest period field to the finest chosen by the time period type. The
     * Integer cast makes the sort numeric, so month 10 follows month 9.
     */
    private List<Order> getOrderSummaryOrderByFields(StatisticRequestDTO request
            , CriteriaBuilder builder, Root<?> root) {

        List<Order> orderBy = new ArrayList<Order>();
        orderBy.add(builder.asc(root.get("periodicYear").as(Integer.class)));
        if (!request.getTimePeriodType().equals(TimePeriodType.YEAR)) {
            if (request.getTimePeriodType().equals(TimePeriodType.MONTH)) {
                orderBy.add(builder.asc(root.get("periodicMonth").as(Integer.class)));
            } else if (request.getTimePeriodType().equals(TimePeriodType.DAY)) {
                orderBy.add(builder.asc(root.get("periodicMonth").as(Integer.class)));
                orderBy.add(builder.asc(root.get("periodicDay").as(Integer.class)));
            } else {
                orderBy.add(builder.asc(root.get("periodicMonth").as(Integer.class)));
                orderBy.add(builder.asc(root.get("periodicDay").as(Integer.class)));
                orderBy.add(builder.asc(root.get("periodicHour").as(Integer.class)));
            }
        }
        return orderBy;
    }
    /**
     * Same ordering as getOrderSummaryOrderByFields, typed for the fulfilled item summary root.
     */
    private List<Order> getFulfilledItemSummaryOrderByFields(StatisticRequestDTO request
            , CriteriaBuilder builder, Root<FulfilledItemSummaryImpl> root) {

        List<Order> orderBy = new ArrayList<Order>();
        orderBy.add(builder.asc(root.get("periodicYear").as(Integer.class)));
        if (!request.getTimePeriodType().equals(TimePeriodType.YEAR)) {
            if (request.getTimePeriodType().equals(TimePeriodType.MONTH)) {
                orderBy.add(builder.asc(root.get("periodicMonth").as(Integer.class)));
            } else if (request.getTimePeriodType().equals(TimePeriodType.DAY)) {
                orderBy.add(builder.asc(root.get("periodicMonth").as(Integer.class)));
                orderBy.add(builder.asc(root.get("periodicDay").as(Integer.class)));
            } else {
                orderBy.add(builder.asc(root.get("periodicMonth").as(Integer.class)));
                orderBy.add(builder.asc(root.get("periodicDay").as(Integer.class)));
                orderBy.add(builder.asc(root.get("periodicHour").as(Integer.class)));
            }
        }
        return orderBy;
    }

    /**
     * Column order is the optional periodic fields, the six order totals, then eight amount sums.
     * An OrderSummaryResultDTO constructor must accept both the accumulated and the periodic
     * shape.
     */
    private List<Selection> getOrderSummaryViewColumns(StatisticRequestDTO request, CriteriaBuilder builder
            , Root<?> root) {
        List<Selection> multiSelect = new ArrayList<Selection>();

        if (!request.isAccumulated()) {
            addPeriodicSelections(request, builder, root, multiSelect);
        }

        addOrderTotalSelections(builder, root, multiSelect);

        multiSelect.add(builder.sum(root.get("subTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("retailPriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("salePriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("fulfillmentPriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("retailFulfillmentPriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("saleFulfillmentPriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("adjustmentTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("taxTotal")).as(BigDecimal.class));

        return multiSelect;
    }

    /**
     * YEAR selects the year only, MONTH adds the month, DAY adds month and day, and any other type
     * adds month, day and hour. getPeriodicGroupBy and the order-by builders follow the same
     * cases.
     */
    private void addPeriodicSelections(StatisticRequestDTO request, CriteriaBuilder builder
            , Root<?> root, List<Selection> multiSelect) {
        multiSelect.add(root.get("periodicYear"));
        if (!request.getTimePeriodType().equals(TimePeriodType.YEAR)) {
            if (request.getTimePeriodType().equals(TimePeriodType.MONTH)) {
                multiSelect.add(root.get("periodicMonth"));
            } else if (request.getTimePeriodType().equals(TimePeriodType.DAY)) {
                multiSelect.add(root.get("periodicMonth"));
                multiSelect.add(root.get("periodicDay"));
            } else {
                multiSelect.add(root.get("periodicMonth"));
                multiSelect.add(root.get("periodicDay"));
                multiSelect.add(root.get("periodicHour"));
            }
        }
    }

    /**
     * Prepared expressions come first, then the year, then the finer fields from
     * getPeriodicGroupBy; a null or empty prepared array adds nothing.
     */
    private List<Expression> getOrderSummaryGroupByFields(StatisticRequestDTO request, Root<?> root
            , Expression... prepared) {
        List<Expression> groupBy = new ArrayList<Expression>();

        if (ArrayUtils.isNotEmpty(prepared)) {
            Collections.addAll(groupBy, prepared);
        }

        groupBy.add(root.get("periodicYear"));
        getPeriodicGroupBy(request, root, groupBy);
        return groupBy;
    }
    private List<Expression> getFulfilledItemSummaryGroupByFields(StatisticRequestDTO request, Root<?> root
            , Expression... prepared) {
        List<Expression> groupBy = new ArrayList<Expression>();

        if (ArrayUtils.isNotEmpty(prepared)) {
            Collections.addAll(groupBy, prepared);
        }

        groupBy.add(root.get("periodicYear"));
        getPeriodicGroupBy(request, root, groupBy);
        return groupBy;
    }

    /**
     * Appends only the fields below year and returns the same list it was given, so callers add
     * the year themselves.
     */
    private List<Expression> getPeriodicGroupBy(StatisticRequestDTO request, Root<?> root, List<Expression> groupBy) {
        if (!request.getTimePeriodType().equals(TimePeriodType.YEAR)) {
            if (request.getTimePeriodType().equals(TimePeriodType.MONTH)) {
                groupBy.add(root.get("periodicMonth"));
            } else if (request.getTimePeriodType().equals(TimePeriodType.DAY)) {
                groupBy.add(root.get("periodicMonth"));
                groupBy.add(root.get("periodicDay"));
            } else {
                groupBy.add(root.get("periodicMonth"));
                groupBy.add(root.get("periodicDay"));
                groupBy.add(root.get("periodicHour"));
            }
        }
        return groupBy;
    }

    /**
     * Groups by every non-summed column the popular item view selects, so each selected plain
     * column is in the grouping.
     */
    private List<Expression> getPopularOrderItemGroupByFields(Root<?> root) {
        List<Expression> groupBy = new ArrayList<Expression>();

        groupBy.add(root.get("productId"));
        groupBy.add(root.get("skuId"));
        groupBy.add(root.get("categoryId"));
        groupBy.add(root.get("name"));
        groupBy.add(root.get("manufacturer"));
        groupBy.add(root.get("model"));

        return groupBy;
    }

    private List<Expression> getFulfilledItemSummaryGroupByFields(StatisticRequestDTO request, Root<?> root) {
        return getPeriodicGroupBy(request, root, new ArrayList<Expression>());
    }

    /**
     * Column order mirrors the live popular item query so both fill the same PopularOrderItemDTO
     * constructor. Retail, sale and average cost are per-unit values multiplied by quantity before
     * summing, while the item total is already a row total.
     */
    private List<Selection> getPopularOrderItemViewColumns(CriteriaBuilder builder, Root<?> root) {

        List<Selection> multiSelect = new ArrayList<Selection>();
        multiSelect.add(builder.sum(root.get("quantity")).as(Integer.class));
        multiSelect.add(root.get("productId"));
        multiSelect.add(root.get("skuId"));
        multiSelect.add(root.get("categoryId"));
        multiSelect.add(root.get("name"));
        multiSelect.add(builder.sum(root.get("itemTotal")).alias("priceTotal"));
        multiSelect.add(builder.sum(builder.prod(root.get("retailPrice"), root.get("quantity"))).as(BigDecimal.class).alias("SUM_RETAIL"));
        multiSelect.add(builder.sum(builder.prod(root.get("salePrice"), root.get("quantity"))).as(BigDecimal.class).alias("SUM_SALE"));
        multiSelect.add(builder.sum(builder.prod(root.get("averageCost"), root.get("quantity"))).as(BigDecimal.class).alias("cost"));
        // The adjustment is stored as the row's total, like the item total, so it is summed as is.
        multiSelect.add(builder.sum(root.get("itemAdjustmentValue")).as(BigDecimal.class).alias("adjustmentTotal"));
        multiSelect.add(root.get("manufacturer"));
        multiSelect.add(root.get("model"));

        return multiSelect;
    }
    /**
     * Periodic fields are selected only when not accumulated, matching the grouping in
     * getFulfilledItemSummaries, followed by summed quantity and item total.
     */
    private List<Selection> getFulfilledItemViewColumns(StatisticRequestDTO request
            , CriteriaBuilder builder, Root<?> root) {

        List<Selection> multiSelect = new ArrayList<Selection>();

        if (!request.isAccumulated()) {
            addPeriodicSelections(request, builder, root, multiSelect);
        }
        multiSelect.add(builder.sum(root.get("quantity")).as(Integer.class));
        multiSelect.add(builder.sum(root.get("itemTotal")).as(BigDecimal.class));

        return multiSelect;
    }

    /**
     * Whether a fulfillment group or item is left in the totals. A null status must be let through
     * explicitly: on its own, "not in" evaluates to unknown for null under SQL three-valued logic,
     * and the row would be dropped.
     */
    private Predicate isCounted(CriteriaBuilder builder, Join groupOrItem, List<String> illegalFgStatues) {
        return builder.or(
                builder.isNull(groupOrItem.get("status")),
                groupOrItem.get("status").in(illegalFgStatues).not());
    }

    /**
     * Rows with a null site are included for every site; site must be non-null, as its id is read.
     */
    private void addSiteRestriction(Site site, CriteriaBuilder builder, Root<?> root, List<Predicate> predicates) {
        predicates.add(builder.or(root.get("site").isNull()
                , builder.equal(root.get("site").get("id"), site.getId())));
    }
}
