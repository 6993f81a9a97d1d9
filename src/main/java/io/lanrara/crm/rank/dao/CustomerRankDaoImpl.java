/*
 * Implements rank data access on the platform entity manager. Rank and history reads are JPA
 * criteria queries against the concrete entity classes, while rule cross-references come from a
 * named query with Hibernate query caching enabled. New history objects come from the entity
 * manager's create method and are persisted through save. The class also holds a cached date and a
 * fixed resolution value with accessors, and the cached date changes only through setCachedDate.
 */
package io.lanrara.crm.rank.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankHistoryImpl;
import io.lanrara.crm.rank.domain.CustomerRankImpl;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

/**
 * Implementation of CustomerRankDao
 */
@Repository("rcmCustomerRankDao")
public class CustomerRankDaoImpl implements CustomerRankDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * 10,000,000,000 nanoseconds, which is ten seconds; this class only exposes it through its
     * getter.
     */
    protected Long currentDateResolutionNano = 10000000000L;

    /**
     * Captured when the instance is created and replaced only by setCachedDate.
     */
    protected LocalDateTime cachedDate = LocalDateTime.now();

    @Override
    public CustomerRank findCustomerRankById(Long id) {
        return em.find(CustomerRankImpl.class, id);
    }

    @Override
    public List<CustomerRank> getAllCustomerRanks() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerRank> criteria = builder.createQuery(CustomerRank.class);
        Root<CustomerRankImpl> root = criteria.from(CustomerRankImpl.class);
        criteria.select(root);
        // Ascending priority puts the lowest priority value first in the returned list.
        criteria.orderBy(new Order[]{builder.asc(root.get("priority"))});
        TypedQuery<CustomerRank> query = em.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public String getLatestVersion() {
        return em.getVersionCode(CustomerRankImpl.class);
    }

    @Override
    public List<CustomerRankHistory> getCustomerRankHistories(Long customerId, LocalDateTime rankDate) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerRankHistory> criteria = builder.createQuery(CustomerRankHistory.class);
        Root<CustomerRankHistoryImpl> root = criteria.from(CustomerRankHistoryImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // The customer filter is always applied, and the date window below is added only when
        // rankDate is given.
        predicates.add(builder.equal(root.get("customer").get("id"), customerId));
        if (rankDate != null) {
            // A history counts as started only if availableAt is set and is not later than
            // rankDate, so a null availableAt excludes the row whenever a date is given.
            predicates.add(builder.and(
                    builder.isNotNull(root.get("availableAt")),
                    builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), rankDate)
            ));
            // The end bound is exclusive and open when availableUntil is null. For a history
            // running from T0 until T1, rankDate T0 matches but rankDate T1 does not.
            predicates.add(builder.or(
                    builder.isNull(root.get("availableUntil")),
                    builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), rankDate)
            ));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        // Newest availableAt first, so the most recently started matching history is at the head
        // of the list.
        criteria.orderBy(new Order[]{builder.desc(root.get("availableAt"))});
        TypedQuery<CustomerRankHistory> query = em.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public CustomerRank findCustomerRankByAlias(String alias) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerRank> criteria = builder.createQuery(CustomerRank.class);
        Root<CustomerRankImpl> root = criteria.from(CustomerRankImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // Alias is matched exactly, and the full result list is passed to
        // CollectionUtil.getElement to produce the single return value.
        predicates.add(builder.equal(root.get("alias"), alias));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<CustomerRank> query = em.createQuery(criteria);
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public CustomerRankHistory saveHistory(CustomerRankHistory rankHistory) {
        return em.save(rankHistory, false);
    }

    @Override
    public CustomerRankHistory createCustomerRankHistory() {
        return em.create(CustomerRankHistory.class);
    }

    @Override
    public List<CustomerRankRuleXref> getCustomerRankRuleXrefs(Long rankId) {
        // The named query takes the rank id as RANK_ID, and the two Hibernate hints let its
        // results be stored in and served from the rcmCustomerRankQueryElements query cache
        // region.
        Query query = em.createNamedQuery("RCM_READ_CUSTOMER_RANK_RULES");
        query.setParameter("RANK_ID", rankId);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmCustomerRankQueryElements");
        // The untyped Query's raw result list is returned as the declared element list with no
        // per-element type check.
        return query.getResultList();
    }

    @Override
    public CustomerRankRewardHistory createCustomerRankRewardHistory() {
        return em.create(CustomerRankRewardHistory.class);
    }

    public Long getCurrentDateResolutionNano() {
        return this.currentDateResolutionNano;
    }

    public LocalDateTime getCachedDate() {
        return this.cachedDate;
    }

    /**
     * Replaces the cached date; this is the only way it changes after construction.
     */
    public void setCachedDate(final LocalDateTime now) {
        this.cachedDate = now;
    }
}
