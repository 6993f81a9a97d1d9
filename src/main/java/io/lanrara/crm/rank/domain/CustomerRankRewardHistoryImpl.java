/*
 * A JPA entity that stores one reward outcome per row in T_CUSTOMER_RANK_REWARD_HISTORY. Each row
 * points to its CustomerRankHistory and records the reward's id and a result text. Lombok
 * generates the accessors.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.presentation.AdminPresentation;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Shares the CustomerRank cache region rather than having its own.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK_REWARD_HISTORY")
@Description(name = "CustomerRankRewardHistory")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerRank.CACHE_REGION_NAME)
@Getter
@Setter
public class CustomerRankRewardHistoryImpl implements CustomerRankRewardHistory {

    /**
     * Generated by the CustomerRankRewardHistory generator into column XREF_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerRankRewardHistory", columnName = "XREF_ID")
    protected Long id;

    /**
     * Cascades only refresh, so saving this record never saves or updates the history it points
     * to. The link is indexed and hidden from the admin form.
     */
    @ManyToOne(targetEntity = CustomerRankHistoryImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "HISTORY_ID")
    @IndexField
    @Description(name = "매핑된 CustomerRankHistory")
    @AdminPresentation(excluded = true)
    protected CustomerRankHistory customerRankHistory;

    /**
     * Kept as a plain id column rather than an association, so loading the record never joins to
     * the reward.
     */
    @Column(name = "REWARD_ID")
    @Description(name = "CustomerRankRewardHistoryImpl_RewardId", comment = "CustomerRankRewardHistoryImpl_RewardId_Comment")
    protected Long rewardId;

    /**
     * Limited to 2000 characters by the column length.
     */
    @Column(name = "REWARD_RESULT", length = 2000)
    @Description(name = "CustomerRankRewardHistoryImpl_Result", comment = "CustomerRankRewardHistoryImpl_Result_Comment")
    protected String result;

}
