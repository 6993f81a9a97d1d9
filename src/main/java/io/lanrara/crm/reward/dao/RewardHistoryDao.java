package io.lanrara.crm.reward.dao;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardHistory;

import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Data access for reward histories.
 */
public interface RewardHistoryDao {

    /**
     * Returns an unsaved history. Call persist to store it.
     */
    RewardHistory create();

    void persist(RewardHistory rewardHistory);

    /**
     * Counts the successful histories of the reward, narrowed to the customer when given, to
     * those written since previousPeriodStartedAt when given, and to today when byDay.
     */
    Long getRewardCount(Reward reward, Customer customer, LocalDateTime previousPeriodStartedAt, boolean byDay);
}
