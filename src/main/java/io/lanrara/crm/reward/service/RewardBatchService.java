package io.lanrara.crm.reward.service;

/**
 * Processes the reward queue entries that are due, page by page.
 */
public interface RewardBatchService {

    /**
     * Returns nothing, so callers see no outcome of the entries it processed.
     */
    void rewardQueues();
}
