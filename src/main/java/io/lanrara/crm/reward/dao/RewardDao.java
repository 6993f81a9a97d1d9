package io.lanrara.crm.reward.dao;

import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.type.RewardType;

import java.util.List;

/**
 * Data access for rewards.
 */
public interface RewardDao {

    /**
     * Null when no reward has the id.
     */
    Reward findRewardById(Long id);

    /**
     * The rewards of the given type, by id.
     */
    List<Reward> getAvailableRewardByRewardType(RewardType rewardType);
}
