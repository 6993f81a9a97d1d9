package io.lanrara.crm.rank.dao;

import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Data access for the rewards given for ranks.
 */
public interface CustomerRankRewardDao {

    /**
     * Every history of the customer holding the rank, oldest first.
     */
    List<CustomerRankHistory> getCustomerRankHistories(Customer customer, CustomerRank customerRank);
}
