package io.lanrara.crm.reward.service.extension;

import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Extension point of the reward queue: a handler gives the reward of the queue entries of its
 * reward type and puts the result, or the failure, into the holder.
 */
public interface RewardQueueServiceExtensionHandler extends ExtensionHandler {

    /**
     * Runs before the reward is given; a throwable set in the holder stops the reward.
     */
    ExtensionResultStatusType preProcessReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh);

    /**
     * Puts a RewardResultDTO, or the throwable, into the holder. postProcessReward then receives
     * this same holder.
     */
    ExtensionResultStatusType processReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh);

    /**
     * Runs after a reward was given, with the holder of processReward.
     */
    ExtensionResultStatusType postProcessReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh);
}
