package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.VisibilityEnum;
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
public class CustomerSegmentRuleXrefImpl implements CustomerSegmentRuleXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerSegmentRuleXref", columnName = "XREF_ID")
    protected Long id;

    @ManyToOne(targetEntity = CustomerSegmentImpl.class, optional = false)
    @JoinColumn(name = "SEGMENT_ID")
    @AdminPresentation(excluded = true)
    protected CustomerSegment customerSegment;

    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    @Column(name = "MATCH_RULE")
    @Text
    protected String matchRule;

    @Override
    public SimpleRule getCustomerSegmentRule() {
        return this;
    }

    @Override
    public String getMatchRule() {
        return matchRule;
    }

    @Override
    public void setMatchRule(String matchRule) {
        this.matchRule = matchRule;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public CustomerSegment getCustomerSegment() {
        return customerSegment;
    }

    @Override
    public void setCustomerSegment(CustomerSegment customerSegment) {
        this.customerSegment = customerSegment;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
