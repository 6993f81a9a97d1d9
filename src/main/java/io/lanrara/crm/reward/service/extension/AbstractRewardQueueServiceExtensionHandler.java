/*
 * Gives reward queue handlers a NOT_HANDLED default for the pre-process, process and post-process
 * steps, leaving the holder untouched, so a subclass overrides only the steps it serves. The
 * injected reward DAO backs getReward, which loads the reward a queue entry points at through its
 * reward id.
 */
package io.lanrara.crm.reward.service.extension;

import io.lanrara.crm.reward.dao.RewardDao;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Base of the reward queue handlers: every step is NOT_HANDLED until a handler overrides it.
 */
public abstract class AbstractRewardQueueServiceExtensionHandler implements RewardQueueServiceExtensionHandler {

    @Resource(name = "rcmRewardDao")
    protected RewardDao rewardDao;

    @Override
    public ExtensionResultStatusType preProcessReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType processReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postProcessReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The reward the queue entry stands for.
     */
    protected Reward getReward(RewardQueue queue) {
        // Looks up by the entry's reward id; what comes back for an id with no reward depends on
        // the DAO.
        return rewardDao.findRewardById(queue.getRewardId());
    }
}
