/*
 * Handles product inquiries by splitting the work: creation, listing and counting go to the
 * product inquiry DAO, while ticket numbers and saving are delegated to the general inquiry
 * service, so numbering and saving follow whatever that service does.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.dao.ProductInquiryDao;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.ProductInquiry;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Product inquiries: creation and the product listing go through their own DAO, the ticket
 * number and saving through the inquiry service.
 */
@Service("rcmProductInquiryService")
public class ProductInquiryServiceImpl implements ProductInquiryService {

    @Resource(name = "rcmProductInquiryDao")
    protected ProductInquiryDao productInquiryDao;

    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    @Override
    public ProductInquiry createProductInquiry() {
        ProductInquiry inquiry = productInquiryDao.create();
        // The ticket number is set on the new instance before any save, so callers receive it
        // already numbered.
        inquiry.setTicketNumber(generateTicketNumber());
        return inquiry;
    }

    @Override
    public String generateTicketNumber() {
        return inquiryService.generateTicketNumber();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Inquiry save(Inquiry inquiry) {
        return inquiryService.save(inquiry);
    }

    @Override
    public List<Inquiry> getInquiries(Long productId, Customer customer, Paging paging) {
        return productInquiryDao.getInquiries(productId, customer, paging);
    }

    @Override
    public Integer getInquiriesCount(Long productId, Customer customer, Paging paging) {
        // The paging argument is not passed on, so the count covers all matching rows rather than
        // one page; a null count from the DAO becomes 0.
        Long count = productInquiryDao.getInquiriesCount(productId, customer);
        return count == null ? 0 : count.intValue();
    }
}
