/*
 * Contract for the link between a RewardTemplate and a Reward, also typed as Serializable,
 * AuditCreated and RewardConfiguration through the interfaces it extends.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.RewardConfiguration;
import io.lanrara.crm.reward.domain.Reward;

import java.io.Serializable;

public interface RewardTemplateRewardXref extends Serializable, AuditCreated, RewardConfiguration {
    Long getId();

    void setId(Long id);

    RewardTemplate getRewardTemplate();

    void setRewardTemplate(RewardTemplate rewardTemplate);

    Reward getReward();

    void setReward(Reward reward);
}
