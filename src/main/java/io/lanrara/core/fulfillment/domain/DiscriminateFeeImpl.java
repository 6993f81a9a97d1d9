/*
 * Persists a fee-modifier rule: a name and description, how matching cases are identified, and a
 * modifier type plus amount, together with the postal codes and cross-reference rows linked to it.
 * The two enum-backed properties are stored in their columns as type strings. The accessors
 * convert them to and from enum objects through EnumTypeUtil, while name and description pass
 * through DynamicTranslationProvider when read. Both collections are the inverse side of their
 * relations, so the DiscriminatePostalCodeImpl and DiscriminateFeeXrefImpl rows hold the foreign
 * keys.
 */
package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.ModifierType;
import io.lanrara.core.fulfillment.service.type.IdentificationType;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

/**
 * JOINED inheritance gives any subclass entity its own table joined to T_FULFILLMENT_OPTION_DISC
 * on the id. Nonstrict read-write caching takes no locks, so a cached copy can briefly lag behind
 * a concurrent update.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_OPTION_DISC")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blStandardElements")
@AdminPresentationClass(friendlyName = "DiscriminateFeeImpl")
public class DiscriminateFeeImpl implements DiscriminateFee {
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DiscriminateFee", columnName = "DISC_FEE_ID")
    protected Long id;

    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_Name", order = 100, prominent = true, gridOrder = 100, requiredOverride = RequiredOverride.REQUIRED, translatable = true)
    protected String name;

    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_Description", order = 200, largeEntry = true, translatable = true)
    protected String description;

    /**
     * Holds the type string of an IdentificationType, not the enum, so code that reads the field
     * directly sees the raw string.
     */
    @Column(name = "IDENTIFICATION_TYPE")
    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_IdentificationType", order = 300 ,fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "io.lanrara.core.fulfillment.service.type.IdentificationType", requiredOverride = RequiredOverride.REQUIRED, tooltip = "DiscriminateFeeImpl_IdentificationType_Tooltip")
    protected String identificationType;

    @Column(name = "MODIFIER_TYPE")
    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_ModifierType", order = 400 , fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, tooltip = "DiscriminateFeeImpl_ModifierType_Tooltip", broadleafEnumeration = "io.lanrara.common.util.type.ModifierType", requiredOverride = RequiredOverride.REQUIRED, prominent = true, gridOrder = 400)
    protected String modifierType;

    /**
     * Precision 19 with scale 6 leaves at most 13 digits before the point, for example
     * 1234567890123.123456. The admin form shows the value as money and runs
     * rcmIsPositiveNumberValidator on it.
     */
    @Column(name = "MODIFIER_VALUE", precision = 19, scale = 6)
    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_ModifierValue", fieldType = SupportedFieldType.MONEY, order = 500, requiredOverride = RequiredOverride.REQUIRED, tooltip = "DiscriminateFeeImpl_ModifierValue_Tooltip", validationConfigurations = {@ValidationConfiguration(validationImplementation = "rcmIsPositiveNumberValidator")}, prominent = true, gridOrder = 500)
    protected BigDecimal modifierValue;

    /**
     * Inverse side owned by each postal code's discriminateFee. The load query orders rows by
     * postalCode. BatchSize lets Hibernate initialize these lists for up to 20 fees in one query.
     */
    @OneToMany(targetEntity = DiscriminatePostalCodeImpl.class, mappedBy = "discriminateFee")
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @OrderBy(value = "postalCode")
    @SortComparator(value = PostalCodeComparator.class)
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "DiscriminateFeeImpl_DiscriminatePostalCode", order = 10_000)
    protected List<DiscriminatePostalCode> discriminatePostalCodes;

    /**
     * Inverse side as well, hidden from the admin form and batch-loaded 10 owners at a time.
     */
    @OneToMany(targetEntity = DiscriminateFeeXrefImpl.class, mappedBy = "discriminateFee")
    @BatchSize(size = 10)
    @AdminPresentationCollection(excluded = true)
    protected List<DiscriminateFeeXref> discriminateFeeXrefs;

    @Override
    public String getName() {
        // Returns what DynamicTranslationProvider resolves for the "name" property, with the
        // stored column value passed in; setName writes only that stored value.
        return DynamicTranslationProvider.getValue(this, "name", this.name);
    }

    @Override
    public String getDescription() {
        return DynamicTranslationProvider.getValue(this, "description", this.description);
    }

    @Override
    public IdentificationType getIdentificationType() {
        // Maps the stored string back to an enum, handing EnumTypeUtil PRESET_POSTAL_CODE as the
        // default for this lookup; setIdentificationType stores the reverse.
        return (IdentificationType) EnumTypeUtil.getEnumType(IdentificationType.class, identificationType, IdentificationType.PRESET_POSTAL_CODE);
    }

    @Override
    public void setIdentificationType(IdentificationType identificationType) {
        this.identificationType = EnumTypeUtil.getType(identificationType);
    }

    @Override
    public ModifierType getModifierType() {
        return (ModifierType) EnumTypeUtil.getEnumType(ModifierType.class, modifierType, ModifierType.ADDITION);
    }

    @Override
    public void setModifierType(ModifierType modifierType) {
        // The cast to EnumType selects that overload of EnumTypeUtil.getType.
        this.modifierType = EnumTypeUtil.getType((EnumType) modifierType);
    }

    @Override
    public boolean equals(Object o) {
        // Reflection compares every non-static, non-transient field, including id and both
        // collections. Two instances with the same id but different names are therefore unequal,
        // and comparing the lists may load them.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping the two consistent, so the value
        // follows every field change, the id included.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public BigDecimal getModifierValue() {
        return this.modifierValue;
    }

    @Override
    public List<DiscriminatePostalCode> getDiscriminatePostalCodes() {
        return this.discriminatePostalCodes;
    }

    public List<DiscriminateFeeXref> getDiscriminateFeeXrefs() {
        return this.discriminateFeeXrefs;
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
    public void setModifierValue(final BigDecimal modifierValue) {
        this.modifierValue = modifierValue;
    }

    @Override
    public void setDiscriminatePostalCodes(final List<DiscriminatePostalCode> discriminatePostalCodes) {
        // Replacing the list does not move foreign keys, because each DiscriminatePostalCode's own
        // discriminateFee decides which fee it belongs to.
        this.discriminatePostalCodes = discriminatePostalCodes;
    }

    public void setDiscriminateFeeXrefs(final List<DiscriminateFeeXref> discriminateFeeXrefs) {
        this.discriminateFeeXrefs = discriminateFeeXrefs;
    }
}
