/*
 * Implements the reward template persistence operations on the platform entity manager. Most reads
 * build JPA Criteria queries from their arguments and skip an optional filter when its argument is
 * null or empty. Every Criteria query is marked cacheable in one shared Hibernate region. New
 * histories and results come from the entity manager and are written with its save method, and
 * suspended results are removed by a named bulk query followed by a flush.
 */
package io.lanrara.crm.rewardtemplate.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.dto.SubCollectionStructure;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistoryImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResultImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXrefImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRuleXrefImpl;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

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

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

/**
 * Registered under this bean name, so injection by name must use it.
 */
@Repository("rcmRewardTemplateDao")
public class RewardTemplateDaoImpl implements RewardTemplateDao {
    /**
     * Every method goes through this single injected platform entity manager, looked up by its
     * bean name.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;
    @Override
    public String getLatestVersion(Long id) {
        // Asks for the version code of the template with this id, naming the reward and rule
        // cross-reference collections by property and entity class so they are part of the
        // request.
        String versionCode = em.getVersionCodeWithSubCollection(RewardTemplateImpl.class, id, new SubCollectionStructure[]{
                new SubCollectionStructure("rewardTemplateRewardXrefs", RewardTemplateRewardXrefImpl.class),
                new SubCollectionStructure("rewardTemplateRuleXrefs", RewardTemplateRuleXrefImpl.class)
        });
        return versionCode;
    }

    @Override
    public List<RewardTemplate> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplate> criteria = builder.createQuery(RewardTemplate.class);
        Root<RewardTemplateImpl> root = criteria.from(RewardTemplateImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        // A null type adds no filter, so with both arguments unset the query returns every
        // template. The type is compared through its getType value, not the enum itself.
        if (rewardTemplateType != null) {
            restrictions.add(builder.equal(root.get("rewardTemplateType"), rewardTemplateType.getType()));
        }
        if (StringUtils.isNotEmpty(alias)) {
            restrictions.add(builder.equal(root.get("alias"), alias));
        }
        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<RewardTemplate> query = em.createQuery(criteria);
        // These hints place the result in the query cache region that every Criteria query in this
        // class shares, so a cached list can be served when that cache is enabled.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");
        return query.getResultList();
    }

    @Override
    public RewardTemplate findRewardTemplateById(Long templateId) {
        return em.find(RewardTemplateImpl.class, templateId);
    }

    @Override
    public List<RewardTemplateHistory> getRewardTemplateHistories(Customer customer, RewardTemplate rewardTemplate, Integer pageSize, Long lastId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplateHistory> criteria = builder.createQuery(RewardTemplateHistory.class);
        Root<RewardTemplateHistoryImpl> root = criteria.from(RewardTemplateHistoryImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        // The customer filter is always applied, so only one customer's histories are returned.
        restrictions.add(builder.equal(root.get("customer"), customer));
        if (rewardTemplate != null) {
            restrictions.add(builder.equal(root.get("rewardTemplate"), rewardTemplate));
        }
        // Keyset paging: rows are ordered by ascending id and lastId is exclusive. With pageSize
        // 20 and lastId 40, the call yields at most 20 rows with ids above 40. The next call
        // passes the highest id received.
        if (lastId != null) {
            restrictions.add(builder.gt(root.get("id").as(Long.class), lastId));
        }
        criteria.where(restrictions.toArray(new Predicate[0]));
        criteria.orderBy(builder.asc(root.get("id")));
        TypedQuery<RewardTemplateHistory> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");
        // Without a pageSize, every matching row after lastId is returned.
        if (pageSize != null) {
            query.setMaxResults(pageSize);
        }
        return query.getResultList();
    }

    @Override
    public RewardTemplate findRewardTemplateByAlias(String alias) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplate> criteria = builder.createQuery(RewardTemplate.class);
        Root<RewardTemplateImpl> root = criteria.from(RewardTemplateImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        // Here the alias filter is always applied, unlike in getRegisteredRewardTemplates, and the
        // list is reduced to one template by CollectionUtil.getElement.
        restrictions.add(builder.equal(root.get("alias"), alias));
        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<RewardTemplate> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public RewardTemplateHistory findRewardTemplateHistory(RewardTemplate rewardTemplate, Customer customer) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplateHistory> criteria = builder.createQuery(RewardTemplateHistory.class);
        Root<RewardTemplateHistoryImpl> root = criteria.from(RewardTemplateHistoryImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        // Both the template and the customer must match, so this looks up the history for that
        // pair; the list is reduced the same way as in findRewardTemplateByAlias.
        restrictions.add(builder.equal(root.get("rewardTemplate"), rewardTemplate));
        restrictions.add(builder.equal(root.get("customer"), customer));
        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<RewardTemplateHistory> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public RewardTemplateHistory createRewardTemplateHistory() {
        // Instances come from the entity manager for the interface type and are cast back; callers
        // fill them and pass them to save.
        return (RewardTemplateHistory) em.create(RewardTemplateHistory.class);
    }

    @Override
    public RewardTemplateRewardResult createRewardTemplateRewardResult() {
        return (RewardTemplateRewardResult) em.create(RewardTemplateRewardResult.class);
    }

    @Override
    public RewardTemplateHistory save(RewardTemplateHistory rewardTemplateHistory) {
        // Uses the same entity manager save call, with false as the second argument, as the result
        // save below, and casts the returned object to the history interface.
        return (RewardTemplateHistory) em.save(rewardTemplateHistory, false);
    }

    @Override
    public List<RewardTemplateRewardResult> getRewardTemplateRewardResults(RewardTemplateType rewardTemplateType, Long sourceId, Boolean rewarded) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<RewardTemplateRewardResult> criteria = builder.createQuery(RewardTemplateRewardResult.class);
        Root<RewardTemplateRewardResultImpl> root = criteria.from(RewardTemplateRewardResultImpl.class);
        // Inner joins from each result to its history and on to the template, so the type filter
        // can be read from the template; results lacking either link never match.
        Join rewardTemplateHistory = root.join("rewardTemplateHistory");
        Join rewardTemplate = rewardTemplateHistory.join("rewardTemplate");
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        // rewardTemplateType must be non-null because getType is called on it. All three filters
        // here are mandatory, unlike the optional ones in the other queries.
        restrictions.add(builder.equal(rewardTemplate.get("rewardTemplateType"), rewardTemplateType.getType()));
        restrictions.add(builder.equal(root.get("derivedSourceId"), sourceId));
        restrictions.add(builder.equal(root.get("rewarded"), rewarded));
        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<RewardTemplateRewardResult> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");
        return query.getResultList();
    }

    @Override
    public RewardTemplateRewardResult save(RewardTemplateRewardResult result) {
        return (RewardTemplateRewardResult) em.save(result, false);
    }

    @Override
    public Integer getCountRewardTemplateHistories(Long customerId, Long rewardTemplateId, LocalDateTime previousPeriodStartedAt) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<RewardTemplateHistoryImpl> root = criteria.from(RewardTemplateHistoryImpl.class);
        criteria.select(builder.count(root.get("id")));
        List<Predicate> restrictions = new ArrayList<>();
        // Filters on the customer and template id paths, so callers pass plain ids rather than
        // entities.
        restrictions.add(builder.equal(root.get("customer").get("id"), customerId));
        if (rewardTemplateId != null) {
            restrictions.add(builder.equal(root.get("rewardTemplate").get("id"), rewardTemplateId));
        }
        if (previousPeriodStartedAt != null) {
            // Strict greater-than: if previousPeriodStartedAt is 10:00, a history created at
            // exactly 10:00 is not counted, while one created at 10:01 is.
            restrictions.add(builder.greaterThan(root.get("created").get("createdAt"), previousPeriodStartedAt));
        }
        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");
        Long count = query.getSingleResult();
        // A null count becomes 0; otherwise the Long is narrowed to an int.
        return count == null ? 0 : count.intValue();
    }

    @Override
    public void removeSuspendedRewardResults(RewardTemplateType rewardTemplateType, Long derivedSourceId) {
        // The named bulk query is bound to the type's getType value and the derived source id.
        // executeUpdate changes the database directly, bypassing entities already loaded in the
        // persistence context.
        Query query = em.createNamedQuery("RCM_REMOVE_SUSPENDED_REWARD_RESULTS");
        query.setParameter("REWARD_TEMPLATE_TYPE", rewardTemplateType.getType());
        query.setParameter("DERIVED_SOURCE_ID", derivedSourceId);
        query.executeUpdate();
        // Flushes the persistence context after the bulk statement, writing any pending changes to
        // the database.
        em.flush();
    }
}
