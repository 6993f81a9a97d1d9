package io.lanrara.crm.reward.domain;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

/**
 * A match rule of a reward, stored under its map key (ORDER, ORDER_ITEM, FULFILLMENT_GROUP,
 * CUSTOMER).
 */
public interface RewardRuleXref extends Serializable, SimpleRule {

    Long getId();

    void setId(Long id);

    Reward getReward();

    void setReward(Reward reward);

    /**
     * Must equal the key this xref is stored under in Reward.getRewardRuleXrefs.
     */
    String getKey();

    void setKey(String key);

    /**
     * The rule itself; the xref carries its own match rule.
     */
    SimpleRule getRewardRule();
}
