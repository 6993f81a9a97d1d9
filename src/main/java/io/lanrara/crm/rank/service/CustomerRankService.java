/*
 * Contract for reading customer ranks and their dated histories, serving a cached current rank per
 * customer, granting or expiring rank periods, and creating and saving reward-history rows. Grant
 * methods persist a new history and trigger rank rewards. Clear methods end existing histories
 * instead of removing them.
 */
package io.lanrara.crm.rank.service;

import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;
import io.lanrara.crm.rank.service.exception.CustomerRankException;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.dalnovan.profile.core.domain.Customer;

public interface CustomerRankService {

    CustomerRankDTO getCachedCustomerRank(Long customerId);

    CustomerRank findCustomerRankById(Long id);

    CustomerRank getCustomerRank(Customer customer, LocalDateTime rankDate);

    CustomerRank getCustomerRank(Long customerId, LocalDateTime rankDate);

    List<CustomerRankHistory> getCustomerRankHistories(Long customerId, LocalDateTime rankDate);

    CustomerRankHistory getCustomerRankHistory(Long customerId, LocalDateTime rankDate);

    List<CustomerRank> getAllCustomerRanks();

    String getLatestVersion();

    CustomerRank getCustomerRank(Set<String> customerRanks);

    void clearCustomerRank(Long customerId);

    void clearCustomerRank(CustomerRankHistory history);

    /**
     * Both ids must resolve, otherwise a `CustomerRankException` is thrown. An end not after the
     * start is replaced by a default end.
     */
    void grantCustomerRankUsingAvailableDateTime(Long customerId, Long customerRankId, LocalDateTime rankDate, LocalDateTime toDate) throws CustomerRankException;

    void grantCustomerRankUsingConfiguredPeriod(Customer customer, CustomerRank customerRank, LocalDateTime availableAt);

    List<CustomerRankRuleXref> getCustomerRankRuleXrefs(Long customerRankId);

    /**
     * The returned row is not linked to the given history; the caller sets that link.
     */
    CustomerRankRewardHistory createCustomerRankRewardHistory(CustomerRankHistory history);

    CustomerRankHistory save(CustomerRankHistory history);
}
