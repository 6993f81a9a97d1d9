/*
 * Maps one price modifier row in T_DYN_PRICE_MODIFIER, tied to a single DynamicPrice and carrying
 * a modifier type, a value, two flags and a map of rule cross-references. The modifier type is
 * kept in its column as a type string and is turned back into a ModifierType on read. The rule
 * cross-references are owned by DynamicPriceModifierRuleXrefImpl through its dynamicPriceModifier
 * field and are keyed by its key property. A new entry is therefore stored correctly only when the
 * xref points back to this modifier and its key equals the map key. Saving or deleting the
 * modifier cascades to its xrefs, and taking an entry out of the map deletes that row.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.ModifierType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_MODIFIER")
@Description(name = "DynamicPriceModifier")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="blDynamicPriceElements")
@AdminPresentationClass(
        friendlyName = "OfferInfoImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        excludeFromPolymorphism = true
)
public class DynamicPriceModifierImpl implements DynamicPriceModifier {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceModifier", columnName = "MODIFIER_ID")
    protected Long id;

    /**
     * Nullable column, read through getCombineOthers, which turns null into false.
     */
    @Column(name = "COMBINE_OTHERS")
    @AdminPresentation(friendlyName = "DynamicPriceModifierImpl_CombineOthers", order=200, helpText ="DynamicPriceModifierImpl_CombineOthers_Tooltip", defaultValue = "false")
    protected Boolean combineOthers;

    /**
     * Unlike combineOthers, this value is returned unchanged by its getter, so callers may see
     * null when the column was never set.
     */
    @Column(name = "USE_SALE_PRICE")
    @AdminPresentation(friendlyName = "DynamicPriceModifierImpl_UseSalePrice", order=200, helpText ="DynamicPriceModifierImpl_UseSalePrice_Tooltip", defaultValue = "false")
    protected Boolean useSalePrice;

    /**
     * Required parent price. Only REFRESH cascades, so persisting or deleting a modifier never
     * saves or removes the price; the price must already be managed or be saved on its own.
     */
    @ManyToOne(targetEntity = DynamicPriceImpl.class, optional = false,
            cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PRICE_ID")
    @AdminPresentation(excluded = true)
    protected DynamicPrice dynamicPrice;

    /**
     * Stored as the ModifierType type string rather than as the enum; setModifierType and
     * getModifierType do the conversion both ways.
     */
    @Column(name = "MODIFIER_TYPE")
    @AdminPresentation(friendlyName = "DynamicPriceModifierImpl_ModifierType", order=300,
            prominent = true, gridOrder = 300, broadleafEnumeration ="io.lanrara.common.util.type.ModifierType", tooltip = "DynamicPriceModifierImpl_ModifierType_Tooltip", defaultValue = "PERCENTAGE_SUBTRACTION", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, requiredOverride = RequiredOverride.REQUIRED)
    protected String modifierType;

    @Column(name = "MODIFIER_VALUE")
    @AdminPresentation(friendlyName = "DynamicPriceModifierImpl_ModifierValue", order=400,
            prominent = true, gridOrder = 400, tooltip = "DynamicPriceModifierImpl_ModifierValue_Tooltip", requiredOverride = RequiredOverride.REQUIRED, validationConfigurations = {
            @ValidationConfiguration(validationImplementation = "rcmIsPositiveNumberValidator")
    })
    protected BigDecimal modifierValue;

    /**
     * Inverse side: the foreign key is written from each xref's dynamicPriceModifier, not from
     * this map. The map key is read from the xref's key property, so an entry put under "PRODUCT"
     * must also have its key set to "PRODUCT", or it comes back under a different key after a
     * reload. The admin screen exposes only the PRODUCT entry, as a simple rule field. The map
     * starts empty, so callers can put entries without a null check.
     */
    @OneToMany(mappedBy = "dynamicPriceModifier", targetEntity = DynamicPriceModifierRuleXrefImpl.class
            , cascade = {CascadeType.ALL}, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="blDynamicPriceElements")
    @AdminPresentationMapFields(
            toOneTargetProperty = "dynamicPriceModifierRule",
            toOneParentProperty = "dynamicPriceModifier",
            mapDisplayFields = {
                    @AdminPresentationMapField(
                            fieldName = "PRODUCT",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 4000,
                                    group = @AdminPresentationGroup(
                                            name = "Group_Restriction",
                                            order = 900
                                    ),
                                    ruleIdentifier = "PRODUCT_FIELDS",
                                    friendlyName = "DynamicPriceModifierImpl_Product_Rule"
                            )
                    )
            }
    )
    protected Map<String, DynamicPriceModifierRuleXref> dynamicPriceModifierRuleXrefs = new HashMap<>();

    @Override
    public ModifierType getModifierType() {
        // Parses the stored string through EnumTypeUtil, passing ModifierType.PERCENTAGE as the
        // default argument.
        return EnumTypeUtil.getEnumType(ModifierType.class, modifierType, ModifierType.PERCENTAGE);
    }

    @Override
    public void setModifierType(ModifierType modifierType) {
        // A null type clears the column; otherwise only the enum's type string is kept.
        this.modifierType = modifierType == null ? null : modifierType.getType();
    }

    @Override
    public Boolean getCombineOthers() {
        // BooleanUtils.toBoolean maps both null and false to false, so this getter never returns
        // null.
        return BooleanUtils.toBoolean(combineOthers);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Boolean getUseSalePrice() {
        return useSalePrice;
    }

    @Override
    public DynamicPrice getDynamicPrice() {
        return dynamicPrice;
    }

    @Override
    public BigDecimal getModifierValue() {
        return modifierValue;
    }

    @Override
    public Map<String, DynamicPriceModifierRuleXref> getDynamicPriceModifierRuleXrefs() {
        // Returns the live mapped collection, so puts and removes made here are what Hibernate
        // persists; removing a key deletes its xref through orphanRemoval.
        return dynamicPriceModifierRuleXrefs;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCombineOthers(final Boolean combineOthers) {
        this.combineOthers = combineOthers;
    }

    @Override
    public void setUseSalePrice(final Boolean useSalePrice) {
        this.useSalePrice = useSalePrice;
    }

    @Override
    public void setDynamicPrice(final DynamicPrice dynamicPrice) {
        this.dynamicPrice = dynamicPrice;
    }

    @Override
    public void setModifierValue(final BigDecimal modifierValue) {
        this.modifierValue = modifierValue;
    }

    @Override
    public void setDynamicPriceModifierRuleXrefs(final Map<String, DynamicPriceModifierRuleXref> dynamicPriceModifierRuleXrefs) {
        // Replaces the whole map reference; each entry in the new map still needs its
        // dynamicPriceModifier set to this modifier to be saved under the right parent.
        this.dynamicPriceModifierRuleXrefs = dynamicPriceModifierRuleXrefs;
    }
}
