/*
 * Narrows an inquiry search to one product. The constructor sets the searched types to PRODUCT
 * alone and stores the product id, which the setter may change later.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Search form listing the inquiries about one product.
 */
public class ProductInquirySearchForm extends InquirySearchForm {

    private static final long serialVersionUID = 1L;

    protected Long productId;

    public ProductInquirySearchForm(Long productId, Customer customer, Paging paging) {
        // The parent call must come first, so the type array is built inline; its single element
        // limits the types passed up to PRODUCT.
        super(new InquiryType[]{InquiryType.PRODUCT}, customer, paging);
        this.productId = productId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }
}
