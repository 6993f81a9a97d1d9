/*
 * Persists one configurable field of a product report configuration as a JPA entity and describes
 * how the admin form edits it. Each row in T_PRODUCT_REPORT_FIELD belongs to one
 * ProductReportConfig through CONFIG_ID. Entities are cached read-write in the region named by
 * ProductSegment.CACHE_REGION_NAME. The field type is kept as a plain string column, and the
 * accessors convert it to and from ProductReportFieldType through EnumTypeUtil.
 * getSupportedFieldType then maps that type to an admin field type, and the type's value is paired
 * in the form with the type-specific properties largeEntry, broadleafEnumeration and
 * dataDrivenEnumeration.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.DerivedVisibleValue;
import io.lanrara.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.catalog.service.type.ProductReportFieldType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance means a subclass keeps its own columns in a separate table joined on the id,
 * so T_PRODUCT_REPORT_FIELD holds only the columns declared here.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_REPORT_FIELD")
@AdminPresentationClass(evictMetadataCacheOnMerge = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = ProductSegment.CACHE_REGION_NAME)
public class ProductReportFieldImpl implements ProductReportField
{
    @Id
    @IdGenerator(value = "ProductReportField", columnName = "FIELD_ID")
    protected Long id;
    
    /**
     * Mandatory owner, since optional = false makes the relation required. Only REFRESH cascades,
     * so persisting, merging or removing a field never does the same to its configuration. The
     * form does not show this relation.
     */
    @ManyToOne(targetEntity = ProductReportConfigImpl.class, optional = false, cascade = { CascadeType.REFRESH })
	@JoinColumn(name = "CONFIG_ID")
	@AdminPresentation(excluded = true)
	protected ProductReportConfig productReportConfig;

    /**
     * Required in the form, checked for uniqueness, and limited to ASCII letters, digits, hyphens
     * and underscores. For example, "size_cm" passes, while "size cm" fails the regular expression
     * on its space.
     */
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "CustomFieldImpl_Name",
            prominent = true,
            gridOrder = 1000,
            order = 1000,
            requiredOverride = RequiredOverride.REQUIRED,
            modifiableType = ModifiableType.ADD_ONLY,
            tooltip = "CustomFieldImpl_Name_Tooltip",
            validationConfigurations = {
				@ValidationConfiguration(validationImplementation = "blUniqueValueValidator",
				configurationItems = {@ConfigurationItem(itemName = "errorMessage", itemValue = "admin.message.error.duplicated.key")}),
	            @ValidationConfiguration(validationImplementation = "blRegexPropertyValidator", configurationItems = {@ConfigurationItem(itemName = "errorMessage", itemValue = "error.message.input.english_number"),
	            		@ConfigurationItem(itemName = "regularExpression", itemValue = "^[a-zA-Z0-9-_]*$")}
	            )
            }
    )
    protected String name;

    @Column(name = "FRIENDLY_NAME")
    @AdminPresentation(friendlyName = "CustomFieldImpl_FriendlyName",
            prominent = true,
            gridOrder = 2000,
            order = 2000,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "CustomFieldImpl_FriendlyName_Tooltip"
    )
    protected String friendlyName;

    /**
     * Holds the string form of the type rather than the enum itself, so read and write it through
     * getProductReportFieldType and setProductReportFieldType. The derivedVisible list pairs
     * STRING with largeEntry, BROADLEAF_ENUMERATION with broadleafEnumeration and
     * DATA_DRIVEN_ENUMERATION with dataDrivenEnumeration. Each of those three properties carries
     * dependentVisible = true.
     */
    @Column(name = "FIELD_TYPE")
    @AdminPresentation(friendlyName = "CustomFieldImpl_FieldType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            requiredOverride = RequiredOverride.REQUIRED,
            broadleafEnumeration = "io.lanrara.core.catalog.service.type.ProductReportFieldType",
            prominent = true,
            gridOrder = 4000,
            order = 4000,
            modifiableType = ModifiableType.ADD_ONLY,
            tooltip = "CustomFieldImpl_FieldType_Tooltip",
            derivedVisible = {
                    @DerivedVisibleValue(value = "STRING", derivedPropertyName = "largeEntry"),
                    @DerivedVisibleValue(value = "BROADLEAF_ENUMERATION", derivedPropertyName = "broadleafEnumeration"),
                    @DerivedVisibleValue(value = "DATA_DRIVEN_ENUMERATION", derivedPropertyName = "dataDrivenEnumeration")
            })
    protected String productReportFieldType;

    /**
     * Initialised to false in Java as well as defaulted to "false" in the form. A field built in
     * code without calling setLargeEntry therefore reads false rather than null.
     */
    @Column(name = "LARGE_ENTRY")
    @AdminPresentation(friendlyName = "CustomFieldImpl_LargeEntry",
            defaultValue = "false",
            order = 6000,
            tooltip = "CustomFieldImpl_LargeEntry_Tooltip",
            dependentVisible = true
    )
    protected Boolean largeEntry = false;

    /**
     * Nullable in the database, because the join keeps the default optional setting, yet marked
     * required in the form. Lookups display the enumeration by its key.
     */
    @ManyToOne(targetEntity = DataDrivenEnumerationImpl.class)
    @JoinColumn(name = "ENUM_ID")
    @AdminPresentation(friendlyName = "CustomFieldImpl_DataDrivenEnumeration",
            tooltip = "CustomFieldImpl_DataDrivenEnumeration_Tooltip",
            modifiableType = ModifiableType.ADD_ONLY,
            dependentVisible = true,
            order = 7000,
            requiredOverride = RequiredOverride.REQUIRED
    )
    @AdminPresentationToOneLookup(lookupDisplayProperty = "key")
    protected DataDrivenEnumeration dataDrivenEnumeration;

    /**
     * Plain string column paired with the BROADLEAF_ENUMERATION type value in the field-type
     * property's derivedVisible list.
     */
    @Column(name = "BROADLEAF_ENUM")
    @AdminPresentation(friendlyName = "CustomFieldImpl_BroadleafEnumeration",
            order = 8000,
            tooltip = "CustomFieldImpl_BroadleafEnumeration_Tooltip",
            modifiableType = ModifiableType.ADD_ONLY,
            dependentVisible = true
    )
    protected String broadleafEnumeration;

    /**
     * This and the four properties below share Group_FormField on Tab_AdminUI, ordered 1000 to
     * 5000 within it. A new field is offered 99999 as its default order.
     */
    @Column(name = "FIELD_ORDER")
    @AdminPresentation(friendlyName = "CustomFieldImpl_FieldOrder",
            group = @AdminPresentationGroup(name = "Group_FormField", order = 2000), order = 1000,
            defaultValue = "99999",
            tab = "Tab_AdminUI",
            tabOrder = 800,
            tooltip = "CustomFieldImpl_FieldOrder_Tooltip"
    )
    protected Integer order;

    @Column(name = "FIELD_HINT")
    @AdminPresentation(friendlyName = "CustomFieldImpl_HintMessage",
            group = @AdminPresentationGroup(name = "Group_FormField", order = 2000), order = 2000,
            tab = "Tab_AdminUI",
            tabOrder = 800,
            tooltip = "CustomFieldImpl_HintMessage_Tooltip"
    )
    protected String hint;

    @Column(name = "FIELD_HELP_TEXT")
    @AdminPresentation(friendlyName = "CustomFieldImpl_HelpText",
            group = @AdminPresentationGroup(name = "Group_FormField", order = 2000), order = 3000,
            tab = "Tab_AdminUI",
            tabOrder = 800,
            tooltip = "CustomFieldImpl_HelpText_Tooltip"
    )
    protected String helpText;

    @Column(name = "FIELD_TOOLTIP")
    @AdminPresentation(friendlyName = "CustomFieldImpl_Tooltip",
            group = @AdminPresentationGroup(name = "Group_FormField", order = 2000), order = 4000,
            tab = "Tab_AdminUI",
            tabOrder = 800,
            tooltip = "CustomFieldImpl_Tooltip_Tooltip"
    )
    protected String tooltip;

    @Column(name = "DEFAULT_VALUE")
    @AdminPresentation(friendlyName = "ProductReportFieldImpl_DefaultValue",
            group = @AdminPresentationGroup(name = "Group_FormField", order = 2000), order = 5000,
            tab = "Tab_AdminUI",
            tabOrder = 800,
            tooltip = "ProductReportFieldImpl_DefaultValue_Tooltip"
    )
    protected String defaultValue;

	/**
	 * Converts the stored string back to the enum through EnumTypeUtil, and getSupportedFieldType
	 * relies on this result.
	 */
	@Override
	public ProductReportFieldType getProductReportFieldType() {
		return EnumTypeUtil.getEnumType(
				ProductReportFieldType.class,
				productReportFieldType
		);
	}

	/**
	 * Stores the string that EnumTypeUtil.getType produces for the enum, which the getter converts
	 * back.
	 */
	@Override
	public void setProductReportFieldType(ProductReportFieldType productReportFieldType) {
		this.productReportFieldType = EnumTypeUtil.getType(productReportFieldType);
	}

    /**
     * Resolves the type on each call instead of caching it. Whenever the stored type resolves to
     * null, the result falls back to STRING; otherwise the enum's own getSupportedFieldType
     * decides.
     */
    @Override
    public SupportedFieldType getSupportedFieldType() {
        if (getProductReportFieldType() != null) {
            ProductReportFieldType fieldType = getProductReportFieldType();
            return fieldType == null ? SupportedFieldType.STRING : fieldType.getSupportedFieldType();
        } else {
            return SupportedFieldType.STRING;
        }
    }

    /**
     * Public read of the flag through the private getter. It returns null if setLargeEntry was
     * given null.
     */
    public Boolean isLargeEntry() {
        return getLargeEntry();
    }

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public ProductReportConfig getProductReportConfig() {
		return productReportConfig;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getFriendlyName() {
		return friendlyName;
	}

	@Override
	public DataDrivenEnumeration getDataDrivenEnumeration() {
		return dataDrivenEnumeration;
	}

	@Override
	public String getBroadleafEnumeration() {
		return broadleafEnumeration;
	}

	public Integer getOrder() {
		return order;
	}

	public String getHint() {
		return hint;
	}

	public String getHelpText() {
		return helpText;
	}

	public String getTooltip() {
		return tooltip;
	}

	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public void setProductReportConfig(ProductReportConfig productReportConfig) {
		this.productReportConfig = productReportConfig;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public void setLargeEntry(Boolean largeEntry) {
		this.largeEntry = largeEntry;
	}

	@Override
	public void setDataDrivenEnumeration(DataDrivenEnumeration dataDrivenEnumeration) {
		this.dataDrivenEnumeration = dataDrivenEnumeration;
	}

	@Override
	public void setBroadleafEnumeration(String broadleafEnumeration) {
		this.broadleafEnumeration = broadleafEnumeration;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Kept private, so isLargeEntry is the only public read of the flag.
	 */
	private Boolean getLargeEntry() {
		return largeEntry;
	}
}
