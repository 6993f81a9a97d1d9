package io.lanrara.crm.inquiry.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.ProductInquiry;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Service for inquiries about a product.
 */
public interface ProductInquiryService {

    /**
     * A new, unsaved product inquiry with its ticket number set.
     */
    ProductInquiry createProductInquiry();

    String generateTicketNumber();

    Inquiry save(Inquiry inquiry);

    /**
     * Inquiries about the product, newest first; a null customer lists every customer's.
     */
    List<Inquiry> getInquiries(Long productId, Customer customer, Paging paging);

    /**
     * Takes paging and answers an Integer, while the DAO count takes no paging and answers a Long.
     */
    Integer getInquiriesCount(Long productId, Customer customer, Paging paging);
}
