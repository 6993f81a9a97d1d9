package io.lanrara.crm.reward.service;

import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.type.RewardDerivedType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardQueueService {

	/**
	 * Adds a reward queue entry for the customer.
	 *
	 * @param customer          the customer
	 * @param rewardDerivedType the reward derived type
	 * @param context           the queue context
	 * @return the saved reward queue
	 */
	RewardQueue addQueue(Customer customer, RewardDerivedType rewardDerivedType, RewardQueueContext context);

	/**
	 * Gets the target reward queues.
	 *
	 * @param queueIds the queue ids
	 * @return the target reward queues
	 */
	List<RewardQueue> getTargetRewardQueues(List<Long> queueIds);

	/**
	 * Marks the given queues as rewarded.
	 *
	 * @param targetRewardQueues the queue ids
	 */
	void setRewarded(List<Long> targetRewardQueues);

	/**
	 * Gets the target reward queue ids.
	 *
	 * @param maxCount the max count
	 * @return the target reward queue ids
	 */
	List<Long> getTargetRewardQueueIds(Integer maxCount);

	/**
	 * Rewards a single queue entry; flush controls whether the save of the rewarded flag is
	 * flushed right away.
	 */
	void processReward(RewardQueue queue, boolean flush);
}
