/*
 * Contract for finding rewards by id or by reward type, and for starting a reward process for a
 * customer, either immediately or not, which returns a request result.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.dto.RequestRewardResultDTO;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardService {

	Reward findRewardById(Long id);

	List<Reward> getAvailableRewardByRewardType(RewardType rewardType);

	RequestRewardResultDTO requestRewardProcess(RewardDerivedType rewardDerivedType, Reward reward, Customer customer,
			Boolean immediately);
}
