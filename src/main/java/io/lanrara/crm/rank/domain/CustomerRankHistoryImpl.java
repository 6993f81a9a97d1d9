/*
 * Maps a customer's rank grant to the T_CUSTOMER_RANK_HISTORY table, with Lombok generating the
 * accessors that the CustomerRankHistory interface declares. Each row joins exactly one customer
 * and one rank, both required, and owns a list of reward histories. JOINED inheritance means a
 * subclass would add its own table joined on this id. The entity and its reward collection share
 * the rank cache region, and the admin annotations set field order and show the rewards read-only.
 */
package io.lanrara.crm.rank.domain;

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
 * A rank granted to a customer for a period. The reward histories are saved and removed with it.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK_HISTORY")
@Description(name = "CustomerRankHistory")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerRank.CACHE_REGION_NAME)
@Getter
@Setter
public class CustomerRankHistoryImpl implements CustomerRankHistory {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerRankHistory", columnName = "HISTORY_ID")
    protected Long id;

    /**
     * optional=false plus a non-null join column means a history cannot be saved without a
     * customer; the admin lookup shows the customer by first name.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID", nullable = false)
    @IndexField
    @AdminPresentation(friendlyName = "CustomerRankHistoryImpl_Customer", order = 100, prominent = true, gridOrder = 100)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
    protected Customer customer;

    /**
     * The rank is equally mandatory and appears in the admin lookup by its name.
     */
    @ManyToOne(targetEntity = CustomerRankImpl.class, optional = false)
    @JoinColumn(name = "RANK_ID", nullable = false)
    @IndexField
    @AdminPresentation(friendlyName = "CustomerRankHistoryImpl_CustomerRank", order = 200, prominent = true, gridOrder = 200)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected CustomerRank customerRank;

    /**
     * mappedBy makes the reward history's customerRankHistory field own the join, so an entry
     * added here must also point back to this history. CascadeType.ALL carries every entity
     * operation, merge and refresh included. BatchSize loads these lists for up to 20 histories at
     * once. Starting from an empty list keeps the getter non-null on a new instance.
     */
    @OneToMany(mappedBy = "customerRankHistory", targetEntity = CustomerRankRewardHistoryImpl.class, cascade = CascadeType.ALL)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerRank.CACHE_REGION_NAME)
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "CustomerRankHistoryImpl_RewardHistories", order = 500, readOnly = true)
    protected List<CustomerRankRewardHistory> customerRankRewardHistories = new ArrayList<>();
}
