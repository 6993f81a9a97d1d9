/*
 * Persists one rank rule link in T_CUSTOMER_RANK_RULE_XREF. Being a concrete entity that declares
 * no id, key or rule methods, it relies on AbstractRuleXrefImpl for them and adds only the owning
 * rank.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.AbstractRuleXrefImpl;
import io.lanrara.common.jpa.domain.annotation.Description;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.rule.SimpleRule;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Join entity tying a CustomerRank to one match rule under a map key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK_RULE_XREF")
@Description(name = "CustomerRankRuleXref", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerRankElements")
public class CustomerRankRuleXrefImpl extends AbstractRuleXrefImpl implements CustomerRankRuleXref {

    private static final long serialVersionUID = 1L;

    /**
     * Required by the mapping and hidden from the admin presentation.
     */
    @ManyToOne(targetEntity = CustomerRankImpl.class, optional = false)
    @JoinColumn(name = "RANK_ID")
    @AdminPresentation(excluded = true)
    protected CustomerRank customerRank;

    @Override
    public SimpleRule getCustomerRankRule() {
        // Returns this, because the link object itself implements SimpleRule; no separate rule
        // entity is loaded.
        return this;
    }

    @Override
    public CustomerRank getCustomerRank() {
        return customerRank;
    }

    @Override
    public void setCustomerRank(CustomerRank customerRank) {
        this.customerRank = customerRank;
    }
}
