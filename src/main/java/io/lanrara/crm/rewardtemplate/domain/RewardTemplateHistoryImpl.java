/*
 * Maps one customer's history with one reward template to T_REWARD_TEMPLATE_HISTORY, with Lombok
 * generating the accessors the interface declares. The results list is mapped by the results'
 * rewardTemplateHistory field, so that side owns the join, while saves and removals cascade down
 * from here. Rows are cached read-write in the rcmRewardTemplateElements region, which the rule
 * entries share.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * One customer's history with one reward template. The results are saved and removed with it.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_HISTORY")
@Description(name = "RewardTemplateHistoryImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
@Getter
@Setter
public class RewardTemplateHistoryImpl implements RewardTemplateHistory {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardTemplateHistory", columnName = "HISTORY_ID")
    protected Long id;

    /**
     * Mandatory both in the mapping and in the column, unlike the customer below; hidden from the
     * admin screens.
     */
    @ManyToOne(targetEntity = RewardTemplateImpl.class, optional = false)
    @JoinColumn(name = "TEMPLATE_ID", nullable = false)
    @IndexField
    @AdminPresentation(excluded = true)
    protected RewardTemplate rewardTemplate;

    /**
     * May be empty; admin lookups show the customer by its firstName.
     */
    @ManyToOne(targetEntity = CustomerImpl.class)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "RewardTemplateHistoryImpl_Customer", order = 100, prominent = true, gridOrder = 100)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
    protected Customer customer;

    /**
     * Adding a result to this list does not link it by itself; the result must also point back at
     * this history. BatchSize loads the lists of up to 20 histories in one query, and the empty
     * start spares new instances a null list.
     */
    @OneToMany(mappedBy = "rewardTemplateHistory", targetEntity = RewardTemplateRewardResultImpl.class, cascade = CascadeType.ALL)
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "RewardTemplateHistoryImpl_RewardTemplateRewardResults", order = 200, readOnly = true)
    protected List<RewardTemplateRewardResult> rewardTemplateRewardResults = new ArrayList<>();
}
