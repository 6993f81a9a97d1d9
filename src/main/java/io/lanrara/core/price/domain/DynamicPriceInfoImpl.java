/*
 * Stores a compact form of a dynamic price: name, description, the price id as a plain column, and
 * a list of modifier entities. All of the price's rule cross-references are collapsed into one
 * RULE_VALUE text. setDynamicPriceRuleXrefs builds that text by turning each map entry into an
 * inline rule with InlineRuleUtil and joining them. getDynamicPriceRules reads the text back as a
 * key-to-rule map through the same utility, so both sides depend on one format.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.InlineRuleUtil;

import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_INFO")
@Description(name = "DynamicPriceInfoImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceInfoElements")
@AdminPresentationClass(friendlyName = "DynamicPriceInfoImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true)
public class DynamicPriceInfoImpl implements DynamicPriceInfo {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceInfo", columnName = "INFO_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "DESCRIPTION")
    protected String description;

    /**
     * Holds the price id as a bare number; no JPA association is mapped, so nothing loads or
     * checks the referenced price.
     */
    @Column(name = "PRICE_ID")
    protected Long dynamicPriceId;

    @Column(name = "RULE_VALUE")
    @Text
    protected String ruleValue;

    /**
     * Owned by each DynamicPriceInfoModifierImpl's dynamicPriceInfo field, and cascade ALL saves
     * and deletes the modifiers with this row. There is no initializer, so a new instance returns
     * null until the list is set.
     */
    @OneToMany(mappedBy = "dynamicPriceInfo", targetEntity = DynamicPriceInfoModifierImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceInfoElements")
    @BatchSize(size = 20)
    protected List<DynamicPriceInfoModifier> dynamicPriceInfoModifiers;

    @Override
    public Map<String, String> getDynamicPriceRules() {
        // Parsed anew from ruleValue on every call, so edits to the returned map are not saved;
        // change rules through setDynamicPriceRuleXrefs or setRuleValue.
        return InlineRuleUtil.getRuleValueMap(this.ruleValue);
    }

    @Override
    public void setDynamicPriceRuleXrefs(Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs) {
        // A null or empty map is skipped and keeps the current ruleValue, so this setter cannot
        // clear the rules.
        if (MapUtils.isNotEmpty(dynamicPriceRuleXrefs)) {
            // i only marks the first entry, so the ^^^ separator falls between entries and never
            // in front; two entries give first^^^second in the map's iteration order.
            int i = 0;
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, DynamicPriceRuleXref> entry : dynamicPriceRuleXrefs.entrySet()) {
                String key = entry.getKey();
                DynamicPriceRuleXref xref = entry.getValue();
                // A null xref, or a xref whose rule is null, throws NullPointerException here.
                DynamicPriceRule dynamicPriceRule = xref.getDynamicPriceRule();
                String matchRule = dynamicPriceRule.getMatchRule();
                String ruleValue = InlineRuleUtil.getInlineRuleValue(matchRule, key);
                if (i > 0) {
                    sb.append("^^^");
                }
                sb.append(ruleValue);
                i++;
            }
            this.ruleValue = sb.toString();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Long getDynamicPriceId() {
        return dynamicPriceId;
    }

    public String getRuleValue() {
        return ruleValue;
    }

    @Override
    public List<DynamicPriceInfoModifier> getDynamicPriceInfoModifiers() {
        return this.dynamicPriceInfoModifiers;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setDynamicPriceId(final Long dynamicPriceId) {
        this.dynamicPriceId = dynamicPriceId;
    }

    public void setRuleValue(final String ruleValue) {
        this.ruleValue = ruleValue;
    }

    @Override
    public void setDynamicPriceInfoModifiers(final List<DynamicPriceInfoModifier> dynamicPriceInfoModifiers) {
        this.dynamicPriceInfoModifiers = dynamicPriceInfoModifiers;
    }
}
