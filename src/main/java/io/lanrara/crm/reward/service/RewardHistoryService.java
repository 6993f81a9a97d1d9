/*
 * Checks a reward's issue limits for a customer before it is granted, and records each grant
 * attempt as a history row.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.exception.RewardException;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardHistoryService {
	void validateRewardCount(Reward reward, Customer customer) throws RewardException;

	void saveRewardHistory(Reward reward, Customer customer, RewardResultDTO dto);
}
