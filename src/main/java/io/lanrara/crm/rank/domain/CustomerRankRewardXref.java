/*
 * Contract for the link between a rank and a reward, carrying the link's own id plus the
 * creation-audit and reward-configuration data from its inherited interfaces.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.RewardConfiguration;
import io.lanrara.crm.reward.domain.Reward;

import java.io.Serializable;

public interface CustomerRankRewardXref extends Serializable, AuditCreated, RewardConfiguration {

    Long getId();
    CustomerRank getCustomerRank();
    Reward getReward();

    void setId(Long id);
    void setCustomerRank(CustomerRank customerRank);
    void setReward(Reward reward);
}
