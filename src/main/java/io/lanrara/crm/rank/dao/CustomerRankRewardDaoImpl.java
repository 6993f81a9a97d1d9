/*
 * Loads a customer's histories for one rank with a JPA criteria query through the platform entity
 * manager. The query reads the CustomerRankHistoryImpl entity but is typed to the interface, so
 * callers get CustomerRankHistory items.
 */
package io.lanrara.crm.rank.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankHistoryImpl;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

/**
 * Rank reward queries; customer and rank are bound as criteria parameters.
 */
@Repository("rcmCustomerRankRewardDao")
public class CustomerRankRewardDaoImpl implements CustomerRankRewardDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<CustomerRankHistory> getCustomerRankHistories(Customer customer, CustomerRank customerRank) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerRankHistory> criteria = builder.createQuery(CustomerRankHistory.class);
        Root<CustomerRankHistoryImpl> root = criteria.from(CustomerRankHistoryImpl.class);
        criteria.select(root);
        // Both conditions compare ids, so customer and customerRank must be non-null; a null
        // argument throws a NullPointerException before any query runs.
        criteria.where(
                builder.equal(root.get("customer").get("id"), customer.getId()),
                builder.equal(root.get("customerRank").get("id"), customerRank.getId()));
        // Ascending availableAt puts the earliest period first.
        criteria.orderBy(builder.asc(root.get("availableAt")));
        // getResultList returns an empty list, not null, when the customer never held the rank.
        return em.createQuery(criteria).getResultList();
    }
}
