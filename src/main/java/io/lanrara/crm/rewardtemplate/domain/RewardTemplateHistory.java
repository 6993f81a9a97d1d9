package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * The rewards one customer got from one reward template, one result per queued reward.
 */
public interface RewardTemplateHistory extends Serializable, Historical {

    Long getId();

    void setId(Long id);

    RewardTemplate getRewardTemplate();

    void setRewardTemplate(RewardTemplate rewardTemplate);

    /**
     * May be null: the mapping makes the customer optional, unlike the template.
     */
    Customer getCustomer();

    void setCustomer(Customer customer);

    /**
     * Holds one result per reward queued by the template for this customer.
     */
    List<RewardTemplateRewardResult> getRewardTemplateRewardResults();

    void setRewardTemplateRewardResults(List<RewardTemplateRewardResult> rewardTemplateRewardResults);
}
