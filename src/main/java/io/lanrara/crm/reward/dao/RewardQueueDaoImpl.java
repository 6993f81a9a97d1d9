/*
 * Selects reward queue ids that are not yet rewarded and whose schedule date has passed, loads
 * those queues by id, and bulk-marks ids as rewarded. The caller takes the id list from
 * getTargetRewardQueueIds and passes it to getTargetRewardQueues and setRewarded. Creating and
 * saving queues go to the platform entity manager. The resolution and cached date fields are
 * shared state used through the CachedDateDao accessors.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.domain.RewardQueueImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmRewardQueueDao")
public class RewardQueueDaoImpl implements RewardQueueDao, CachedDateDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Returned by getCurrentDateResolutionNano; read in nanoseconds, 10,000,000,000 is ten
     * seconds.
     */
    protected Long currentDateResolutionNano = 10000000000L;
    /**
     * Set once at construction and replaced only through setCachedDate.
     */
    protected LocalDateTime cachedDate = LocalDateTime.now();

    @Override
    public void setRewarded(List<Long> targetRewardQueues) {
        // A bulk update through executeUpdate changes rows directly, so queue entities already
        // loaded in the persistence context are not refreshed by it.
        Query query = em.createNamedQuery("RCM_REWARD_QUEUE_SET_REWARDED");
        query.setParameter("QUEUE_IDS", targetRewardQueues);
        query.executeUpdate();
    }

    @Override
    public List<RewardQueue> getTargetRewardQueues(List<Long> queueIds) {
        // Binds the whole id list to QUEUE_IDS, so one query returns the queues for all ids.
        TypedQuery<RewardQueue> query = em.createNamedQuery("RCM_READ_REWARD_QUEUES_BY_ID", RewardQueue.class);
        query.setParameter("QUEUE_IDS", queueIds);
        return query.getResultList();
    }

    @Override
    public List<Long> getTargetRewardQueueIds() {
        // A date that stays fixed across calls keeps the parameter of this cacheable query the
        // same, so a cached result can be reused; a fresh now() on each call would never match an
        // earlier cache entry.
        LocalDateTime currentDate = getCurrentDateAfterFactoringInDateResolution();
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<RewardQueueImpl> root = criteria.from(RewardQueueImpl.class);

        criteria.select(root.get("id"));

        List<Predicate> predicates = new ArrayList<Predicate>();
        // Both predicates are passed to where together, so a row must be unrewarded and scheduled
        // at or before currentDate.
        predicates.add(builder.equal(root.get("rewarded"), false));
        predicates.add(builder.lessThanOrEqualTo(root.get("scheduleDate"), currentDate));

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Long> query2 = em.createQuery(criteria);
        // The result list is kept in the Hibernate query cache under rcmRewardQueryElements, so
        // repeated calls with the same date can skip the database.
        query2.setHint("org.hibernate.cacheable", true);
        query2.setHint("org.hibernate.cacheRegion", "rcmRewardQueryElements");

        return query2.getResultList();
    }

    @Override
    public RewardQueue create() {
        // The cast is needed because the entity manager's create does not return RewardQueue as
        // its type.
        return (RewardQueue) em.create(RewardQueue.class);
    }

    @Override
    public RewardQueue save(RewardQueue queue, boolean flush) {
        return (RewardQueue) em.save(queue, flush);
    }

    public Long getCurrentDateResolutionNano() {
        return currentDateResolutionNano;
    }

    public LocalDateTime getCachedDate() {
        return cachedDate;
    }

    public void setCachedDate(final LocalDateTime cachedDate) {
        this.cachedDate = cachedDate;
    }
}
