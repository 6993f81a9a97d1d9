/*
 * Maps a reward template's rule entry to T_REWARD_TEMPLATE_RULE_XREF: the rule columns and key
 * come from AbstractRuleXrefImpl, and this class adds the required link to the owning template. It
 * is left out of admin descriptions and cached in the same region as the other reward template
 * entities.
 */
package io.lanrara.crm.rewardtemplate.domain;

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
 * Join entity tying a RewardTemplate to one match rule under a map key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_RULE_XREF")
@Description(name = "RewardTemplateRuleXref", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
public class RewardTemplateRuleXrefImpl extends AbstractRuleXrefImpl implements RewardTemplateRuleXref {

    private static final long serialVersionUID = 1L;

    /**
     * optional = false makes the owning template mandatory whenever the mapping is used.
     */
    @ManyToOne(targetEntity = RewardTemplateImpl.class, optional = false)
    @JoinColumn(name = "TEMPLATE_ID")
    @AdminPresentation(excluded = true)
    protected RewardTemplate rewardTemplate;

    @Override
    public SimpleRule getRewardTemplateRule() {
        // Returns this object, because the entry is itself the SimpleRule; callers get the same
        // instance, not a copy.
        return this;
    }

    @Override
    public RewardTemplate getRewardTemplate() {
        return rewardTemplate;
    }

    @Override
    public void setRewardTemplate(RewardTemplate rewardTemplate) {
        this.rewardTemplate = rewardTemplate;
    }
}
