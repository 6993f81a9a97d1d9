/*
 * Contract for a historical record that ties one rank-history entry to one reward by its id, with
 * a text result.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.Historical;

public interface CustomerRankRewardHistory extends Historical {

    CustomerRankHistory getCustomerRankHistory();

    Long getRewardId();

    String getResult();

    void setCustomerRankHistory(CustomerRankHistory customerRankHistory);

    void setRewardId(Long rewardId);

    void setResult(String result);
}
