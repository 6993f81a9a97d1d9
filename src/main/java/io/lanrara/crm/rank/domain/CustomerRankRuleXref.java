package io.lanrara.crm.rank.domain;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

/**
 * A match rule of a CustomerRank, stored under its map key.
 */
public interface CustomerRankRuleXref extends Serializable, SimpleRule {

    Long getId();

    void setId(Long id);

    CustomerRank getCustomerRank();

    void setCustomerRank(CustomerRank customerRank);

    String getKey();

    void setKey(String key);

    /**
     * The rule itself; the xref carries its own match rule.
     */
    SimpleRule getCustomerRankRule();
}
