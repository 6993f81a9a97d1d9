/*
 * Maps product inquiries as a JOINED subclass of InquiryImpl: the inquiry columns stay with the
 * parent entity and T_INQUIRY_PRODUCT adds the product, sku id and sku option value. Lombok
 * generates the getters and setters for these three fields, and the instance initializer marks
 * each new instance as a PRODUCT inquiry. In the admin the class offers no main actions and only a
 * save action on its form, and its product is shown read-only by name.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.client.MainActionType;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;

/**
 * Product-related inquiry. Its extra columns live in T_INQUIRY_PRODUCT, joined to T_INQUIRY by
 * id.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_PRODUCT")
@AdminPresentationClass(
        friendlyName = "ProductInquiryImpl_baseClass",
        overrideMainActions = MainActionType.NONE,
        additionalCustomCriteria = "ADMIN_CRITERIA_Inquiry",
        overrideEntityFormActions = EntityFormActionType.SAVE
)
public class ProductInquiryImpl extends InquiryImpl implements ProductInquiry {

    @ManyToOne(targetEntity = ProductImpl.class)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ProductInquiryImpl_Product", order = 400, prominent = true, gridOrder = 400, readOnly = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Product product;

    @Column(name = "SKU_ID")
    protected Long skuId;

    @Column(name = "SKU_OPTION_VALUE")
    @AdminPresentation(friendlyName = "ProductInquiryImpl_SkuOptionValue", order = 410, readOnly = true)
    protected String skuOptionValue;

    {
        // Runs in every constructor, so each instance built in code starts as a PRODUCT inquiry;
        // the inherited field receives the enum's type code, not the enum.
        inquiryType = InquiryType.PRODUCT.getType();
    }
}
