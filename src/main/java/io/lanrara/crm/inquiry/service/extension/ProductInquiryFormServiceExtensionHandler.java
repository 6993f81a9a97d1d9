/*
 * Handles product inquiries as a handler registered with the same extension manager as the order
 * handler, at priority 100, and with the same HANDLED or NOT_HANDLED contract. Creation asks the
 * product inquiry service for a new entity, fills product, SKU, contact and type fields and a
 * ticket number, and returns it through the result holder without saving. Modification rewrites
 * those fields on an existing product inquiry and saves it. Both paths share
 * setProductInformation, which resolves the product through the catalog service. Unlike the order
 * handler, it also answers list and count searches for product search forms, returning
 * HANDLED_STOP for them.
 */
package io.lanrara.crm.inquiry.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.ProductInquiry;
import io.lanrara.crm.inquiry.service.ProductInquiryService;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryForm;
import io.lanrara.crm.inquiry.service.dto.ProductInquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;

/**
 * Inquiry form service extension handler for product inquiry.
 * Priority is 100
 */
@RegisterExtensionHandler(manager = "rcmInquiryFormServiceExtensionManager", priority = 100)
public class ProductInquiryFormServiceExtensionHandler implements InquiryFormServiceExtensionHandler {
    /**
     * The product inquiry service, which supplies new entities and ticket numbers, saves changes
     * and runs the product searches.
     */
    @Resource(name = "rcmProductInquiryService")
    protected ProductInquiryService inquiryService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public ExtensionResultStatusType createInquiry(InquiryForm form, InquiryTypeItem inquiryTypeItem, ExtensionResultHolder<Inquiry> resultHolder) throws InquiryException {
        // A null form fails the instanceof test and returns NOT_HANDLED.
        if (form instanceof ProductInquiryForm) {
            // Validation runs first, so a form without a product id throws NO_TARGET_PRODUCT
            // before an entity or ticket number is created.
            validateCreate( (ProductInquiryForm) form);
            // The entity comes from the product inquiry service, not from an entity manager as in
            // the order handler.
            ProductInquiry inquiry = inquiryService.createProductInquiry();
            inquiry = setProductInformation(inquiry, (ProductInquiryForm) form);
            // The customer is copied from the form, as in the order handler.
            inquiry.setCustomer(form.getCustomer());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            inquiry.setTicketNumber(inquiryService.generateTicketNumber());
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            resultHolder.setResult(inquiry);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Only the product id is required; the SKU id and SKU option value may be null.
     */
    private void validateCreate(ProductInquiryForm form) throws InquiryException {
        if(form.getProductId() == null) {
            throw new InquiryException(InquiryErrorType.NO_TARGET_PRODUCT, form);
        }
    }

    @Override
    public ExtensionResultStatusType modifyInquiry(Inquiry inquiry, InquiryForm form, InquiryTypeItem inquiryTypeItem) throws InquiryException {
        // Dispatch is on the entity's type, and the form is cast without a check, so it must be a
        // ProductInquiryForm whenever the entity is a ProductInquiry.
        if (inquiry instanceof ProductInquiry) {
            inquiry = setProductInformation( (ProductInquiry) inquiry, (ProductInquiryForm) form);
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            inquiryService.save(inquiry);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected ProductInquiry setProductInformation(ProductInquiry inquiry, ProductInquiryForm form) {
        // The product is set only when the form has an id and the catalog finds it; with no id, or
        // an id such as 42 that matches no product, the inquiry keeps whatever product it already
        // had, which for a new entity is none.
        if(form.getProductId() != null) {
            Product product = catalogService.findProductById(form.getProductId());
            if(product != null) {
                inquiry.setProduct(product);
            }
        }
        // The SKU fields are copied without a null check, so on modify a null in the form clears
        // the stored value.
        inquiry.setSkuOptionValue(form.getSkuOptionValue());
        inquiry.setSkuId(form.getSkuId());
        return inquiry;
    }

    @Override
    public ExtensionResultStatusType removeInquiry(Long inquiryId) throws InquiryException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Accepts every search form; this handler has no product-specific search checks.
     */
    @Override
    public void validate(InquirySearchForm inquirySearchForm) throws InquiryException {
    }

    @Override
    public ExtensionResultStatusType getInquiry(Inquiry inquiry, InquirySearchForm inquirySearchForm, ExtensionResultHolder<InquiryDTO> resultHolder) throws InquiryException {
        if(canHandleGetInquiry(inquiry, inquirySearchForm)) {
            ProductInquiry productInquiry = (ProductInquiry) inquiry;
            // The DTO is tagged PRODUCT, takes the product id from the entity rather than the
            // form, and, unlike the order DTO, carries the hidden flag as well as the creation
            // time.
            InquiryDTO dto = new ProductInquiryDTO(inquiry.getId(), inquiry.getCustomer(), inquiry.getTicketNumber(), InquiryType.PRODUCT, productInquiry.getProductId(), productInquiry.getSkuId(), productInquiry.getSkuOptionValue()).withHidden(productInquiry.getHidden()).withCreatedAt(inquiry.getCreatedAt());
            resultHolder.withResult(dto);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getInquiries(InquirySearchForm inquirySearchForm, ExtensionResultHolder<List<Inquiry>> resultHolder) {
        // Only ProductInquirySearchForm searches are answered here; any other search form returns
        // NOT_HANDLED for other handlers.
        if( inquirySearchForm instanceof ProductInquirySearchForm) {
            ProductInquirySearchForm searchForm = (ProductInquirySearchForm) inquirySearchForm;
            // The product id, customer and paging from the search form are passed through
            // unchanged to the service query.
            List<Inquiry> inquiries = inquiryService.getInquiries(searchForm.getProductId(), searchForm.getCustomer(), searchForm.getPaging());
            resultHolder.setResult(inquiries);
            // Returns HANDLED_STOP here, where the single-inquiry methods return HANDLED.
            return ExtensionResultStatusType.HANDLED_STOP   ;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getInquiriesCount(InquirySearchForm inquirySearchForm, ExtensionResultHolder<Integer> resultHolder) {
        if( inquirySearchForm instanceof ProductInquirySearchForm) {
            ProductInquirySearchForm searchForm = (ProductInquirySearchForm) inquirySearchForm;
            // The count query receives the same paging object as the list query.
            Integer count = inquiryService.getInquiriesCount(searchForm.getProductId(), searchForm.getCustomer(), searchForm.getPaging());
            resultHolder.setResult(count);
            return ExtensionResultStatusType.HANDLED_STOP   ;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Closing an inquiry is left to other handlers.
     */
    @Override
    public ExtensionResultStatusType closeInquiry(InquiryRatingForm inquiryRatingForm) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The search form is not consulted; only the inquiry's runtime type decides, and null gives
     * false.
     */
    private Boolean canHandleGetInquiry(Inquiry inquiry, InquirySearchForm inquirySearchForm) {
        return (inquiry != null && inquiry instanceof ProductInquiry);
    }
}
