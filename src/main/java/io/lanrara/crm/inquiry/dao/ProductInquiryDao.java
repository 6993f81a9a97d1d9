/*
 * Declares creation, listing and counting of product inquiries; listing and counting filter by the
 * same product id and customer, and only listing takes paging.
 */
package io.lanrara.crm.inquiry.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.ProductInquiry;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Data access for product inquiries.
 */
public interface ProductInquiryDao {

    ProductInquiry create();

    List<Inquiry> getInquiries(Long productId, Customer customer, Paging paging);

    Long getInquiriesCount(Long productId, Customer customer);
}
