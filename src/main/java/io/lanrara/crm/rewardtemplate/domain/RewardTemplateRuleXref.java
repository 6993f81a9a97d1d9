package io.lanrara.crm.rewardtemplate.domain;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

/**
 * A match rule of a RewardTemplate, stored under its map key.
 */
public interface RewardTemplateRuleXref extends Serializable, SimpleRule {

    Long getId();

    void setId(Long id);

    RewardTemplate getRewardTemplate();

    void setRewardTemplate(RewardTemplate rewardTemplate);

    /**
     * Must equal the key this xref is stored under in its template's rule map.
     */
    String getKey();

    void setKey(String key);

    /**
     * The rule itself; the xref carries its own match rule.
     */
    SimpleRule getRewardTemplateRule();
}
