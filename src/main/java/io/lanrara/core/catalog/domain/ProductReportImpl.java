/*
 * Persists a product's report row: a taxonomy value picked from a data-driven enumeration, tied to
 * one product and stamped with an alias. setProduct copies the product's report configuration id
 * into templateAlias. The named query BC_REMOVE_PRODUCT_REPORT_DIRTY_FIELDS later deletes a
 * product's rows whose alias is null or no longer matches. Class-level overrides adjust admin
 * metadata for the priority and created.createdAt properties.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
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

import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationValueImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationDataDrivenEnumeration;
import org.dalnovan.common.presentation.OptionFilterParam;
import org.dalnovan.common.presentation.OptionFilterParamType;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The cache region literal blProducts is the same string that ProductSegment.CACHE_REGION_NAME
 * holds.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_REPORT")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@AdminPresentationClass(
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        friendlyName = "ProductReportImpl_baseProductReport"
)
@AdminPresentationMergeOverrides({
        // Priority is made editable and required, non-prominent with grid order 10, and hidden on
        // the form. The creation timestamp is only made non-prominent.
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "false"),
                @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 10),
                @AdminPresentationMergeEntry(propertyType = "required", overrideValue = "REQUIRED"),
                @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "FORM_HIDDEN")
        }),
        @AdminPresentationMergeOverride(name = "created.createdAt", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "false")
        })
})
@NamedQueries({
        // Deletes every report row of the given product whose templateAlias is null or differs
        // from TEMPLATE_ALIAS. For example, for product 42 with alias "B", rows aliased "A" or
        // null are removed and rows aliased "B" stay. The explicit null test is needed because a
        // <> comparison against null is never true. As a bulk delete, it bypasses entity lifecycle
        // callbacks and already-loaded instances.
        @NamedQuery(
                name = "BC_REMOVE_PRODUCT_REPORT_DIRTY_FIELDS",
                query = "DELETE from io.lanrara.core.catalog.domain.ProductReportImpl pr where pr.product.id = :PRODUCT_ID and ( pr.templateAlias is null or pr.templateAlias <> :TEMPLATE_ALIAS)"
        )
})
public class ProductReportImpl implements ProductReport
{
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductReportId", columnName = "REPORT_ID")
    protected Long id;
    
    // Options come from data-driven enumeration values whose type key is
    // PRODUCT_REPORT_CUSTOM_TAXONOMY. Each option is listed by its key, while the stored value is
    // taken from its display field.
    @Column(name = "TAXONOMY")
    @IndexField
    @AdminPresentation(friendlyName = "ProductReportImpl_CustomTaxonomy", tab = "Tab_Advanced", tabOrder = 1100, order = 100, fieldType = SupportedFieldType.DATA_DRIVEN_ENUMERATION, prominent = true, gridOrder = 100, helpText = "ProductReportImpl_CustomTaxonomy_HelpText")
    @AdminPresentationDataDrivenEnumeration(
            optionCanEditValues = true,
            optionListEntity = DataDrivenEnumerationValueImpl.class,
            optionFilterParams = { @OptionFilterParam(param = "type.key",    value = "PRODUCT_REPORT_CUSTOM_TAXONOMY", paramType = OptionFilterParamType.STRING) },
            optionDisplayFieldName = "key",
            optionValueFieldName = "display"
    )
    protected String taxonomy;
    
    // Required owning product. Only REFRESH cascades, so persisting or removing a report never
    // does so to its product.
    @ManyToOne(targetEntity = ProductImpl.class, optional = false, cascade = { CascadeType.REFRESH })
	@JoinColumn(name = "PRODUCT_ID")
	@AdminPresentation(excluded = true)
	protected Product product;

    // Written by setProduct and compared by the named delete query. The form does not show it.
    @Column(name = "TEMPLATE_ALIAS")
    @AdminPresentation(excluded = true)
    protected String templateAlias;
    
    // Keeps templateAlias in step with the product's report configuration id whenever a product is
    // set. Passing null clears the product but leaves the previous alias in place.
    @Override
    public void setProduct(Product product) {
        this.product = product;
        if (product != null) {
            this.setTemplateAlias(product.getProductReportConfigId());
        }
    }

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getTaxonomy() {
		return taxonomy;
	}

	@Override
	public Product getProduct() {
		return product;
	}

	@Override
	public String getTemplateAlias() {
		return templateAlias;
	}

	// Setting the alias directly replaces the value copied by setProduct, until the next
	// setProduct call with a non-null product.
	@Override
	public void setTemplateAlias(String templateAlias) {
		this.templateAlias = templateAlias;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public void setTaxonomy(String taxonomy) {
		this.taxonomy = taxonomy;
	}

}
