package io.lanrara.crm.segment.domain;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

/**
 * A match rule of a CustomerSegment, stored under its map key.
 */
public interface CustomerSegmentRuleXref extends Serializable, SimpleRule {

    Long getId();

    void setId(Long id);

    CustomerSegment getCustomerSegment();

    void setCustomerSegment(CustomerSegment customerSegment);

    /**
     * The key under which this xref sits in its segment's map of match rules.
     */
    String getKey();

    void setKey(String key);

    /**
     * The rule itself; the xref carries its own match rule.
     */
    SimpleRule getCustomerSegmentRule();
}
