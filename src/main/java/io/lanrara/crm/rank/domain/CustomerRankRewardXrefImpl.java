/*
 * JPA entity that links one customer rank to one reward, forming a row in the rank's reward list.
 * Both links are required many-to-one references, enforced by `optional = false` and by
 * non-nullable join columns. The table uses joined inheritance, so a subclass would keep its extra
 * columns in its own joined table. Rows sit in a read-write second-level cache under the same
 * region name that `CustomerRankServiceImpl` reports as its cache name.
 */
package io.lanrara.crm.rank.domain;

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
@Table(name = "T_CUSTOMER_RANK_REWARD")
@Description(name = "CustomerRankRewardXref")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerRankElements")
public class CustomerRankRewardXrefImpl implements CustomerRankRewardXref {

    /**
     * The key is assigned through `IdGenerator` under the name `CustomerRankRewardXref`, stored in
     * column `XREF_ID`.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerRankRewardXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * The owning rank is required and indexed, but is excluded from the admin presentation, so it
     * cannot be edited there.
     */
    @ManyToOne(targetEntity = CustomerRankImpl.class, optional = false)
    @JoinColumn(name = "RANK_ID", nullable = false)
    @IndexField
    @AdminPresentation(excluded = true)
    @Description(name = "매핑된 CustomerRank")
    protected CustomerRank customerRank;

    /**
     * The granted reward is the one prominent admin field, picked through a to-one lookup. Its id
     * is what reward histories record and compare against.
     */
    @ManyToOne(targetEntity = RewardImpl.class, optional = false)
    @JoinColumn(name = "REWARD_ID", nullable = false)
    @IndexField
    @AdminPresentation(friendlyName = "CustomerRankRewardXrefImpl_Reward", order = 100, gridOrder = 100, prominent = true)
    @AdminPresentationToOneLookup()
    @Description(name = "매핑된 Reward")
    protected Reward reward;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public CustomerRank getCustomerRank() {
        return customerRank;
    }

    @Override
    public Reward getReward() {
        return reward;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setCustomerRank(CustomerRank customerRank) {
        this.customerRank = customerRank;
    }

    @Override
    public void setReward(Reward reward) {
        this.reward = reward;
    }
}
