/*
 * Maps a dynamic price to table T_DYN_PRICE with joined inheritance and a read-write second-level
 * cache, and describes how the admin shows it. The price owns two child collections, a
 * string-keyed map of rule cross-references and an eagerly loaded list of modifiers. Both are
 * mapped by the children's dynamicPrice field and cascade with orphan removal. Name goes through a
 * translation lookup on read, while every other getter returns the stored field. The collection
 * getters and setters hand over the live references.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;
import io.lanrara.common.presentation.AdminPresentationGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

/**
 * JPA entity for dynamic price.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE")
@Description(name = "DynamicPrice")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = DynamicPrice.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "DynamicPriceImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, additionalCustomCriteria = "ADMIN_CRITERIA_DYNAMIC_PRICE")
@AdminPresentationMergeOverrides(
        {
                // Admin overrides for inherited template fields: a new dynamic price defaults to
                // inactive in the form. The priority field is made editable, required and
                // prominent, and is shown in the grid at order 3000, after the name column at 100.
                @AdminPresentationMergeOverride(name = "active", mergeEntries = @AdminPresentationMergeEntry(propertyType = "defaultValue", overrideValue = "false")),
                @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                        @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                        @AdminPresentationMergeEntry(propertyType = "required", overrideValue = "REQUIRED"),
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "DynamicPriceImpl_Priority"),
                        @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "DynamicPriceImpl_Priority_Tooltip"),
                        @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL"),
                })
        }
)
public class DynamicPriceImpl implements DynamicPrice {

    // Primary key filled in through IdGenerator under the generator name DynamicPrice and held in
    // column PRICE_ID.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPrice", columnName = "PRICE_ID")
    protected Long id;

    // Raw, untranslated name as stored in NAME; it is marked translatable and required in the
    // admin, and getName reads it back through the translation provider.
    @Column(name = "NAME")
    @AdminPresentation(
            friendlyName = "DynamicPriceImpl_Name",
            translatable = true,
            prominent = true,
            order = 100,
            gridOrder = 100,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "DynamicPriceImpl_Name_Tooltip"
    )
    protected String name;

    // Long-form description, marked @Text for its column and largeEntry for a larger admin editor;
    // unlike name, it is returned untranslated.
    @Text
    @Column(name = "DESCRIPTION")
    @AdminPresentation(
            friendlyName = "DynamicPriceImpl_Description",
            order = 200,
            tooltip = "DynamicPriceImpl_Description_Tooltip",
            largeEntry = true)
    protected String description;

    // Rule cross-references keyed by each xref's own key property, so an entry's map key and its
    // stored key must agree. The admin shows four fixed keys, CUSTOMER, LOCALE, REQUEST and SITE,
    // as simple rule builders in the Restriction group, each taking its fields from the matching
    // ruleIdentifier. toOneTargetProperty and toOneParentProperty name the xref's links to its
    // rule and back to this price. With orphan removal, dropping a key from the map deletes that
    // xref row on flush. The initializer gives a new entity an empty, non-null map.
    @OneToMany(mappedBy = "dynamicPrice", targetEntity = DynamicPriceRuleXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = DynamicPrice.CACHE_REGION_NAME)
    @AdminPresentationMapFields(
            toOneTargetProperty = "dynamicPriceRule",
            toOneParentProperty = "dynamicPrice",
            mapDisplayFields = {
                    @AdminPresentationMapField(
                            fieldName = "CUSTOMER",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 3000,
                                    group = @AdminPresentationGroup(
                                            name = "Group_Restriction",
                                            order = 900
                                    ),
                                    ruleIdentifier = "CUSTOMER_FIELDS",
                                    friendlyName = "DynamicPriceImpl_Customer_Rule"
                            )
                    ),
                    @AdminPresentationMapField(
                            fieldName = "LOCALE",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 4000,
                                    group = @AdminPresentationGroup(
                                            name = "Group_Restriction",
                                            order = 900
                                    ),
                                    ruleIdentifier = "LOCALE_FIELDS",
                                    friendlyName = "DynamicPriceImpl_Locale_Rule"
                            )
                    ),
                    @AdminPresentationMapField(
                            fieldName = "REQUEST",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 4000,
                                    group = @AdminPresentationGroup(
                                            name = "Group_Restriction",
                                            order = 900
                                    ),
                                    ruleIdentifier = "REQUEST_FIELDS",
                                    friendlyName = "DynamicPriceImpl_Request_Rule"
                            )
                    ),
                    @AdminPresentationMapField(
                            fieldName = "SITE",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 4000,
                                    group = @AdminPresentationGroup(
                                            name = "Group_Restriction",
                                            order = 900
                                    ),
                                    ruleIdentifier = "SITE_FIELDS",
                                    friendlyName = "DynamicPriceImpl_Site_Rule"
                            )
                    ),
            })
    protected Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs = new HashMap<>();

    // Loaded eagerly in batches of 50. The sort comparator is not applied to a list, which keeps
    // the order the modifiers were saved in; rcmDynamicPriceContextService sorts them by priority.
    @OneToMany(mappedBy = "dynamicPrice", targetEntity = DynamicPriceModifierImpl.class, cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = DynamicPrice.CACHE_REGION_NAME)
    @BatchSize(size = 50)
    @SortComparator(PriorityComparator.class)
    @AdminPresentationCollection(friendlyName = "DynamicPriceImpl_DynamicPriceModifiers", order = 4000)
    protected List<DynamicPriceModifier> dynamicPriceModifiers = new ArrayList<>();

    /**
     * Getter for attribute {@link DynamicPrice#getName()}
     *
     * @return Translated value of 'Name' from current Locale.
     */
    @Override
    public String getName() {
        // The entity, the property name and the stored value all go to DynamicTranslationProvider,
        // so the result can be a locale-specific translation rather than the raw column. setName
        // writes only the raw column, so code that needs the untranslated value must read the
        // field.
        return DynamicTranslationProvider.getValue(this, "name", name);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getDescription() {
        // Returned as stored, with no translation lookup.
        return description;
    }

    @Override
    public Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs() {
        // Returns the live map, not a copy, so callers that add or remove entries change what is
        // persisted at flush.
        return dynamicPriceRuleXrefs;
    }

    @Override
    public List<DynamicPriceModifier> getDynamicPriceModifiers() {
        // Returns the live list in the order it was loaded or built; no sorting happens here.
        return dynamicPriceModifiers;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        // Writes only the raw column; no translation is stored for the current locale.
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setDynamicPriceRuleXrefs(final Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs) {
        // Keeps the caller's map itself rather than copying entries, and null is stored as is.
        // Because the association is mapped by dynamicPrice, each xref must also point back at
        // this price to be linked when saved.
        this.dynamicPriceRuleXrefs = dynamicPriceRuleXrefs;
    }

    @Override
    public void setDynamicPriceModifiers(final List<DynamicPriceModifier> dynamicPriceModifiers) {
        // Keeps the caller's list itself rather than copying it, and null is stored as is. Each
        // modifier's dynamicPrice must point at this price, since that field owns the association.
        this.dynamicPriceModifiers = dynamicPriceModifiers;
    }

}
