/*
 * Reads rewards through the platform entity manager. It offers a primary-key lookup on RewardImpl
 * and a criteria query for every reward of one type, whose results go to a named query cache
 * region.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardImpl;
import io.lanrara.crm.reward.service.type.RewardType;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

/**
 * Reward queries; the reward type is bound as a parameter by its type code.
 */
@Repository("rcmRewardDao")
public class RewardDaoImpl implements RewardDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Reward findRewardById(Long id) {
        // Returns null when no reward has this id, as EntityManager.find does.
        return em.find(RewardImpl.class, id);
    }

    @Override
    public List<Reward> getAvailableRewardByRewardType(RewardType rewardType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Reward> criteria = builder.createQuery(Reward.class);
        Root<RewardImpl> root = criteria.from(RewardImpl.class);
        criteria.select(root);
        // The attribute is compared to the type code string, not the RewardType object; a null
        // rewardType throws before any query runs.
        criteria.where(builder.equal(root.get("rewardType"), rewardType.getType()));
        // Ordering by id keeps the list in the same order from call to call.
        criteria.orderBy(builder.asc(root.get("id")));
        TypedQuery<Reward> query = em.createQuery(criteria);
        // These are Hibernate query-cache hints; results are kept in the rcmRewardQueryElements
        // region when the query cache is enabled.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardQueryElements");
        return query.getResultList();
    }
}
