/*
 * Maps a row in T_DYN_PRICE_MODIFIER_RULE_XREF that links one DynamicPriceModifier to one
 * DynamicPriceModifierRule under a map key. It is the owning side of the modifier's rule map, so
 * its dynamicPriceModifier and key decide which modifier the entry is stored under and under which
 * key it reloads. The match-rule accessors forward to the linked rule. When no rule is set, they
 * first create an empty DynamicPriceModifierRuleImpl, which is saved along with the xref because
 * the rule link cascades ALL.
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
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_MODIFIER_RULE_XREF")
@Description(name = "DynamicPriceProductRuleXref")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="blDynamicPriceElements")
@AdminPresentationClass(
        friendlyName = "DynamicPriceProductRuleXrefImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        excludeFromPolymorphism = true
)
public class DynamicPriceModifierRuleXrefImpl implements DynamicPriceModifierRuleXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceModifierRuleXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required parent, and the foreign key behind the modifier's map, so it must be set before
     * persisting. Only REFRESH cascades, so the modifier is never saved through this link.
     */
    @ManyToOne(targetEntity = DynamicPriceModifierImpl.class, optional = false,
            cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "MODIFIER_ID")
    @AdminPresentation(excluded = true)
    protected DynamicPriceModifier dynamicPriceModifier;

    /**
     * Cascades ALL, so a rule created by createEntityInstance is persisted with this xref, and
     * deleting this xref also deletes the rule.
     */
    @ManyToOne(targetEntity = DynamicPriceModifierRuleImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "RULE_ID")
    @ClonePolicy
    protected DynamicPriceModifierRule dynamicPriceModifierRule;

    /**
     * Serves as the key of this entry in the modifier's map; the column is not nullable, so it
     * must be set before saving.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    @Override
    @Nonnull
    public String getMatchRule() {
        // Even a read may attach a new empty rule, so calling this getter on a fresh xref changes
        // its state.
        createEntityInstance();
        return this.dynamicPriceModifierRule.getMatchRule();
    }

    @Override
    public void setMatchRule(@Nonnull String matchRule) {
        createEntityInstance();
        this.dynamicPriceModifierRule.setMatchRule(matchRule);
    }

    /**
     * Creates the rule only when it is null; an existing rule is kept, so repeated calls change
     * nothing.
     */
    protected void createEntityInstance() {
        if (this.dynamicPriceModifierRule == null) {
            this.dynamicPriceModifierRule = new DynamicPriceModifierRuleImpl();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DynamicPriceModifier getDynamicPriceModifier() {
        return dynamicPriceModifier;
    }

    @Override
    public DynamicPriceModifierRule getDynamicPriceModifierRule() {
        return dynamicPriceModifierRule;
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
    public void setDynamicPriceModifier(final DynamicPriceModifier dynamicPriceModifier) {
        this.dynamicPriceModifier = dynamicPriceModifier;
    }

    @Override
    public void setDynamicPriceModifierRule(final DynamicPriceModifierRule dynamicPriceModifierRule) {
        this.dynamicPriceModifierRule = dynamicPriceModifierRule;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }
}
