/*
 * Declares persistence operations for customer ranks and per-customer rank history. It covers
 * lookups by id, by alias and of all ranks, version retrieval, history queries and saves, rule
 * cross-references per rank, and factories for new history and reward-history objects.
 */
package io.lanrara.crm.rank.dao;

import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Data Access Objects of CustomerRank and CustomerRankHistories
 */
public interface CustomerRankDao extends CachedDateDao {

    CustomerRank findCustomerRankById(Long id);

    List<CustomerRank> getAllCustomerRanks();

    String getLatestVersion();

    /**
     * rankDate may be null; the implementation then returns every history of the customer with no
     * validity-window filter.
     */
    List<CustomerRankHistory> getCustomerRankHistories(Long customerId, LocalDateTime rankDate);

    CustomerRank findCustomerRankByAlias(String alias);

    CustomerRankHistory saveHistory(CustomerRankHistory rankHistory);

    CustomerRankHistory createCustomerRankHistory();

    List<CustomerRankRuleXref> getCustomerRankRuleXrefs(Long rankId);

    CustomerRankRewardHistory createCustomerRankRewardHistory();
}
