/*
 * Implements the fulfillment group item detail DAO on the platform entity manager. New entities
 * come from em.create and saves go through em.save. Both finders build JPA criteria queries over
 * the detail entity class and cache their results in the query.Order region.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailImpl;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.hibernate.jpa.QueryHints;
import org.springframework.stereotype.Repository;

@Repository("rcmFulfillmentGroupItemDetailDao")
public class FulfillmentGroupItemDetailDaoImpl implements FulfillmentGroupItemDetailDao {
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public FulfillmentGroupItemDetail createFulfillmentGroupItemDetail() {
        return em.create(FulfillmentGroupItemDetail.class);
    }

    @Override
    public FulfillmentGroupItemDetailPayment createFulfillmentGroupItemDetailPayment() {
        return em.create(FulfillmentGroupItemDetailPayment.class);
    }

    @Override
    public FulfillmentGroupItemDetail save(FulfillmentGroupItemDetail fulfillmentGroupItemDetail) {
        return em.save(fulfillmentGroupItemDetail, false);
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsByClaimId(Long claimId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroupItemDetail> criteria = builder.createQuery(FulfillmentGroupItemDetail.class);
        // The query root is the implementation entity while the result type is the interface, so
        // rows come back typed as FulfillmentGroupItemDetail.
        Root<FulfillmentGroupItemDetailImpl> root = criteria.from(FulfillmentGroupItemDetailImpl.class);
        criteria.select(root);
        criteria.where(
                builder.equal(root.get("claimId"), claimId)
        );

        TypedQuery<FulfillmentGroupItemDetail> query = em.createQuery(criteria);
        // Results are stored in the Hibernate query cache under the query.Order region, so
        // repeated calls with the same claim id can be answered from that cache.
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        return query.getResultList();
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(Order order, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroupItemDetail> criteria = builder.createQuery(FulfillmentGroupItemDetail.class);
        Root<FulfillmentGroupItemDetailImpl> root = criteria.from(FulfillmentGroupItemDetailImpl.class);
        criteria.select(root);

        // These are inner joins, so a detail is returned only if it is linked to an item, that
        // item to a group, and that group to an order.
        Join fgi = root.join("fulfillmentGroupItem");
        Join fg = fgi.join("fulfillmentGroup");
        Join ord = fg.join("order");

        List<Predicate> predicates = new ArrayList<>();
        // A null order drops the order filter, so details from every order that pass the other
        // filters are returned.
        if (order != null) {
            predicates.add(
                    builder.equal(ord.get("id"), order.getId())
            );
        }
        // Only details in PHYSICAL_SHIP fulfillment groups are returned.
        predicates.add(
                builder.equal(fg.get("type"), FulfillmentType.PHYSICAL_SHIP.getType())
        );
        // The detail type is required: a null value fails here when getType is called.
        predicates.add(
                builder.equal(root.get("fulfillmentGroupItemDetailType"), fulfillmentGroupItemDetailType.getType())
        );
        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<FulfillmentGroupItemDetail> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        return query.getResultList();
    }
}
