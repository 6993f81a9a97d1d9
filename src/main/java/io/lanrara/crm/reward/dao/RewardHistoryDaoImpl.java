/*
 * Creates, saves and counts reward histories through the platform entity manager. getRewardCount
 * builds its WHERE clause as a list of predicates joined with AND. It starts from two fixed
 * conditions and adds each optional filter only when its argument is set.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardHistory;
import io.lanrara.crm.reward.domain.RewardHistoryImpl;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

/**
 * Reward history queries; every value is bound as a criteria parameter.
 */
@Repository("rcmRewardHistoryDao")
public class RewardHistoryDaoImpl implements RewardHistoryDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public RewardHistory create() {
        // The cast assumes the platform entity manager yields a RewardHistory implementation for
        // this interface.
        return (RewardHistory) em.create(RewardHistory.class);
    }

    @Override
    public void persist(RewardHistory rewardHistory) {
        em.persist(rewardHistory);
    }

    @Override
    public Long getRewardCount(Reward reward, Customer customer, LocalDateTime previousPeriodStartedAt, boolean byDay) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<RewardHistoryImpl> root = criteria.from(RewardHistoryImpl.class);
        // A count query returns 0 rather than null when no row matches.
        criteria.select(builder.count(root));
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("reward"), reward));
        // Failed attempts are stored too; this condition leaves them out of the count.
        predicates.add(builder.isTrue(root.get("succeed")));
        if (customer != null) {
            // Matches the stored customer id column, not an association; with a null customer the
            // count spans all customers.
            predicates.add(builder.equal(root.get("customerId"), customer.getId()));
        }
        if (previousPeriodStartedAt != null) {
            // When both this bound and byDay apply, the later one takes effect: a period started
            // three days ago plus byDay counts only from today's midnight.
            predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), previousPeriodStartedAt));
        }
        if (byDay) {
            // Midnight of LocalDate.now() in the JVM's default zone; a call at 15:30 counts
            // histories created from 00:00 that day.
            predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), LocalDate.now().atStartOfDay()));
        }
        // Passing several predicates to where joins them with AND.
        criteria.where(predicates.toArray(new Predicate[0]));
        return em.createQuery(criteria).getSingleResult();
    }
}
