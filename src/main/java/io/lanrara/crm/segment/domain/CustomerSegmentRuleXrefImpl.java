/*
 * Maps a customer segment's rule entry to T_CUSTOMER_SEGMENT_RULE_XREF: AbstractRuleXrefImpl
 * supplies the rule columns and key, and this class adds the required link to the owning segment.
 * The named query RCM_READ_CUSTOMER_SEGMENT_RULES selects every entry of one segment, matching the
 * SEGMENT_ID parameter against the segment's id. Entries are left out of admin descriptions and
 * cached in the rcmCustomerSegmentElements region.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.AbstractRuleXrefImpl;
import io.lanrara.common.jpa.domain.annotation.Description;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.rule.SimpleRule;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Join entity tying a CustomerSegment to one match rule under a map key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_SEGMENT_RULE_XREF")
@NamedQueries(
        @NamedQuery(name = "RCM_READ_CUSTOMER_SEGMENT_RULES", query = "select xref from io.lanrara.crm.segment.domain.CustomerSegmentRuleXrefImpl xref where xref.customerSegment.id = :SEGMENT_ID")
)
@Description(name = "CustomerSegmentRuleXref", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerSegmentElements")
public class CustomerSegmentRuleXrefImpl extends AbstractRuleXrefImpl implements CustomerSegmentRuleXref {

    private static final long serialVersionUID = 1L;

    /**
     * The SEGMENT_ID join column is what the named query's customerSegment.id path compares
     * against; optional = false requires a segment.
     */
    @ManyToOne(targetEntity = CustomerSegmentImpl.class, optional = false)
    @JoinColumn(name = "SEGMENT_ID")
    @AdminPresentation(excluded = true)
    protected CustomerSegment customerSegment;

    @Override
    public SimpleRule getCustomerSegmentRule() {
        // The entry is its own SimpleRule, so this returns the same instance.
        return this;
    }

    @Override
    public CustomerSegment getCustomerSegment() {
        return customerSegment;
    }

    @Override
    public void setCustomerSegment(CustomerSegment customerSegment) {
        this.customerSegment = customerSegment;
    }
}
