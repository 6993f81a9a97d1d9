/*
 * Maps one link row in T_REWARD_TEMPLATE_REWARD, tying a RewardTemplate to a Reward through two
 * many-to-one joins. Both ends are required by the optional = false and nullable = false mappings,
 * and neither join cascades, so the template and the reward must already be persisted before a row
 * is saved. Many rows may share one template or one Reward. The entity uses the same cache region
 * as the reward result entity.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardImpl;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_REWARD")
@Description(
        name = "RewardTemplateRewardXrefImpl"
)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
public class RewardTemplateRewardXrefImpl implements RewardTemplateRewardXref {

    @Id
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    @IdGenerator(value = "RewardTemplateRewardXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * The template's key is stored in the RANK_ID column. No cascade is declared, so saving or
     * removing this row leaves the template untouched.
     */
    @ManyToOne(targetEntity = RewardTemplateImpl.class, optional = false)
    @JoinColumn(name = "RANK_ID", nullable = false)
    @IndexField
    @AdminPresentation(excluded = true)
    @Description(
            name = "매핑된 RewardTemplate"
    )
    protected RewardTemplate rewardTemplate;

    /**
     * Many link rows may reference the same Reward. Removing a link row never removes the Reward
     * itself, because no cascade is declared here.
     */
    @ManyToOne(targetEntity = RewardImpl.class, optional = false)
    @JoinColumn(name = "REWARD_ID", nullable = false)
    @IndexField
    @AdminPresentation(
            friendlyName = "RewardTemplateRewardXrefImpl_Reward",
            order = 100,
            gridOrder = 100,
            prominent = true
    )
    @AdminPresentationToOneLookup
    @Description(
            name = "매핑된 Reward"
    )
    protected Reward reward;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public RewardTemplate getRewardTemplate() {
        return this.rewardTemplate;
    }

    @Override
    public Reward getReward() {
        return this.reward;
    }

    /**
     * Unlike the reward result entity, this setter is part of the interface, so callers holding
     * RewardTemplateRewardXref can assign the id.
     */
    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setRewardTemplate(final RewardTemplate rewardTemplate) {
        this.rewardTemplate = rewardTemplate;
    }

    @Override
    public void setReward(final Reward reward) {
        // There is no null check here. The mapping forbids a null reward, so a null fails when the
        // row is written rather than at this call.
        this.reward = reward;
    }
}
