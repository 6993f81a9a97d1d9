/*
 * Stores a modifier copied from a DynamicPriceModifier for one DynamicPriceInfo. It holds the
 * modifier's type as a string code, its value, and its rule cross-references collapsed into one
 * RULE_VALUE text. build copies those three parts. setDynamicPriceInfoModifierRuleXrefs performs
 * the same ^^^ join as DynamicPriceInfoImpl, and getRuleValueMap parses the text back.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.InlineRuleUtil;
import io.lanrara.common.util.type.ModifierType;

import java.math.BigDecimal;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_INFO_MODIFIER")
@Description(name = "DynamicPriceInfoModifierImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceInfoElements")
@AdminPresentationClass(friendlyName = "DynamicPriceInfoModifierImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true)
public class DynamicPriceInfoModifierImpl implements DynamicPriceInfoModifier {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceInfoModifier", columnName = "INFO_MOD_ID")
    protected Long id;

    /**
     * Owning side of the parent's dynamicPriceInfoModifiers list and required at INFO_ID, so it
     * must be set before insert. Only REFRESH cascades, so saving a modifier does not save its
     * parent.
     */
    @ManyToOne(
            targetEntity = DynamicPriceInfoImpl.class,
            optional = false,
            cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "INFO_ID")
    @AdminPresentation(excluded = true)
    protected DynamicPriceInfo dynamicPriceInfo;

    /**
     * Holds the code from ModifierType.getType rather than the enum; getModifierType maps it back.
     */
    @Column(name = "MODIFIER_TYPE")
    protected String modifierType;

    @Column(name = "MODIFIER_VALUE")
    protected BigDecimal modifierValue;

    @Column(name = "RULE_VALUE")
    @Text
    protected String ruleValue;

    @Override
    public Map<String, String> getRuleValueMap() {
        // Parsed fresh on each call; edits to the result are not stored.
        return InlineRuleUtil.getRuleValueMap(this.ruleValue);
    }

    @Override
    public void setDynamicPriceInfoModifierRuleXrefs(Map<String, DynamicPriceModifierRuleXref> dynamicPriceRuleXrefs) {
        // Null or empty input keeps the current ruleValue. Otherwise entries are joined with ^^^
        // in iteration order, so two entries give first^^^second. A xref without a rule throws
        // NullPointerException.
        if (MapUtils.isNotEmpty(dynamicPriceRuleXrefs)) {
            int i = 0;
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, DynamicPriceModifierRuleXref> entry : dynamicPriceRuleXrefs.entrySet()) {
                String key = entry.getKey();
                DynamicPriceModifierRuleXref xref = entry.getValue();
                DynamicPriceModifierRule dynamicPriceRule = xref.getDynamicPriceModifierRule();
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
    public DynamicPriceInfoModifier build(DynamicPriceModifier modifier) {
        setModifierType(modifier.getModifierType());
        setModifierValue(modifier.getModifierValue());
        setDynamicPriceInfoModifierRuleXrefs(modifier.getDynamicPriceModifierRuleXrefs());
        return this;
    }

    @Override
    public ModifierType getModifierType() {
        // Converts the stored code back through EnumTypeUtil, passing PERCENTAGE as the default
        // argument.
        return (ModifierType) EnumTypeUtil.getEnumType(ModifierType.class, modifierType, ModifierType.PERCENTAGE);
    }

    @Override
    public void setModifierType(ModifierType modifierType) {
        // A null type is stored as null rather than as a code.
        this.modifierType = modifierType == null
                ? null : modifierType.getType();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DynamicPriceInfo getDynamicPriceInfo() {
        return dynamicPriceInfo;
    }

    @Override
    public BigDecimal getModifierValue() {
        return modifierValue;
    }

    @Override
    public String getRuleValue() {
        return ruleValue;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setDynamicPriceInfo(final DynamicPriceInfo dynamicPriceInfo) {
        this.dynamicPriceInfo = dynamicPriceInfo;
    }

    @Override
    public void setModifierValue(final BigDecimal modifierValue) {
        this.modifierValue = modifierValue;
    }

    @Override
    public void setRuleValue(final String ruleValue) {
        this.ruleValue = ruleValue;
    }
}
