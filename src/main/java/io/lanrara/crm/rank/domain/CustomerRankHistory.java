package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * A rank granted to a customer for a period (availableAt to availableUntil, from
 * AvailableDatetime), with the rewards given for it.
 */
public interface CustomerRankHistory extends Serializable, AvailableDatetime {

    Long getId();

    void setId(Long id);

    Customer getCustomer();

    void setCustomer(Customer customer);

    CustomerRank getCustomerRank();

    void setCustomerRank(CustomerRank customerRank);

    List<CustomerRankRewardHistory> getCustomerRankRewardHistories();

    void setCustomerRankRewardHistories(List<CustomerRankRewardHistory> customerRankRewardHistories);

    /**
     * True when the period covers the date: it starts at or before it and ends after it. An open
     * end does not limit it.
     */
    default boolean isAvailable(LocalDateTime date) {
        // Example: with a period from 10:00 to 12:00, 10:00 is covered and 12:00 is not. A null
        // date throws once either bound is set.
        return (getAvailableAt() == null || !getAvailableAt().isAfter(date))
                && (getAvailableUntil() == null || getAvailableUntil().isAfter(date));
    }
}
