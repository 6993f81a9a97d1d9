/*
 * Persists one reward rule link in T_REWARD_RULE_XREF. As a concrete entity that declares no id,
 * key or rule methods, it relies on AbstractRuleXrefImpl for them and adds only the owning reward.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.AbstractRuleXrefImpl;
import io.lanrara.common.jpa.domain.annotation.Description;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.rule.SimpleRule;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Join entity tying a Reward to one match rule under a map key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_RULE_XREF")
@Description(name = "RewardRuleXref", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardElements")
public class RewardRuleXrefImpl extends AbstractRuleXrefImpl implements RewardRuleXref {

    private static final long serialVersionUID = 1L;

    /**
     * Required by the mapping and hidden from the admin presentation.
     */
    @ManyToOne(targetEntity = RewardImpl.class, optional = false)
    @JoinColumn(name = "REWARD_ID")
    @AdminPresentation(excluded = true)
    protected Reward reward;

    @Override
    public SimpleRule getRewardRule() {
        // Returns this, because the link object itself implements SimpleRule; no separate rule
        // entity is loaded.
        return this;
    }

    @Override
    public Reward getReward() {
        return reward;
    }

    @Override
    public void setReward(Reward reward) {
        this.reward = reward;
    }
}
