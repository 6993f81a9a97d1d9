/*
 * Maps a row in T_DYN_PRICE_RULE_XREF that links one DynamicPrice to one DynamicPriceRule under a
 * map key, and also exposes itself as a SimpleRule. Its match-rule accessors forward to the linked
 * DynamicPriceRule. When no rule is set, they first create an empty DynamicPriceRuleImpl. Because
 * the rule link cascades ALL, that new rule is saved with the xref and removed with it.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.annotation.Nonnull;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.rule.SimpleRule;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_RULE_XREF")
@Description(name = "DynamicPriceRuleXref", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="blDynamicPriceElements")
@AdminPresentationClass(
        friendlyName = "DynamicPriceRuleXrefImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        excludeFromPolymorphism = true
)
public class DynamicPriceRuleXrefImpl implements DynamicPriceRuleXref, SimpleRule {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceRuleXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required parent price. Only REFRESH cascades, so the price is never saved or deleted through
     * this link and must be set before persisting.
     */
    @ManyToOne(targetEntity = DynamicPriceImpl.class, optional = false,
            cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PRICE_ID")
    @AdminPresentation(excluded = true)
    protected DynamicPrice dynamicPrice;

    @ManyToOne(targetEntity = DynamicPriceRuleImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "RULE_ID")
    @ClonePolicy
    protected DynamicPriceRule dynamicPriceRule;

    /**
     * The column is not nullable, so a key must be set before the row is saved.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    @Override
    @Nonnull
    public String getMatchRule() {
        // Creates an empty rule first if none is linked, so this getter can change the xref's
        // state, and the returned value comes entirely from the rule.
        createEntityInstance();
        return this.dynamicPriceRule.getMatchRule();
    }

    @Override
    public void setMatchRule(@Nonnull String matchRule) {
        createEntityInstance();
        // Writing a match rule on an xref with no rule creates and links a DynamicPriceRuleImpl,
        // which is then persisted through the ALL cascade.
        this.dynamicPriceRule.setMatchRule(matchRule);
    }

    /**
     * Only fills a null rule; an already linked rule, including one loaded from the database, is
     * left in place.
     */
    protected void createEntityInstance() {
        if (this.dynamicPriceRule == null) {
            this.dynamicPriceRule = new DynamicPriceRuleImpl();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DynamicPrice getDynamicPrice() {
        return dynamicPrice;
    }

    @Override
    public DynamicPriceRule getDynamicPriceRule() {
        return dynamicPriceRule;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setDynamicPrice(final DynamicPrice dynamicPrice) {
        this.dynamicPrice = dynamicPrice;
    }

    @Override
    public void setDynamicPriceRule(final DynamicPriceRule dynamicPriceRule) {
        this.dynamicPriceRule = dynamicPriceRule;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }
}
