package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateException;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.io.Serializable;

/**
 * Answers reward template events: queues the rewards of the matching templates and records the
 * template histories and their results.
 */
public interface RewardTemplateProcessService {

    <Q extends Serializable> void processReward(RewardTemplateEvent<Q> event);

    /**
     * Queues the rewards that were recorded for the source but held back.
     */
    void processSuspendedRewards(RewardTemplateType rewardTemplateType, Long sourceId) throws RewardTemplateException;
}
