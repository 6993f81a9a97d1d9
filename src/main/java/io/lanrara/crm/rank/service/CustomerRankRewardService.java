package io.lanrara.crm.rank.service;

import io.lanrara.crm.rank.domain.CustomerRankHistory;

/**
 * Gives the rewards of a granted rank.
 */
public interface CustomerRankRewardService {

    /**
     * Queues the rewards of the rank for its customer, skipping non-repeatable rewards already
     * given for that rank, and records them on the history.
     */
    void rewardCustomerRank(CustomerRankHistory history);
}
