/*
 * Declares the reward queue data operations: reading ids of due queues, loading queues by id,
 * marking them rewarded, and creating and saving queues.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.crm.reward.domain.RewardQueue;

import java.util.List;

public interface RewardQueueDao {

    void setRewarded(List<Long> targetRewardQueues);

    List<RewardQueue> getTargetRewardQueues(List<Long> targetRewardQueues);

    List<Long> getTargetRewardQueueIds();

    RewardQueue create();

    RewardQueue save(RewardQueue queue, boolean flush);
}
