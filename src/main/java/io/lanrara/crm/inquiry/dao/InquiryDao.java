/*
 * Declares data access for inquiries, their details and the inquiry type items; only the contract
 * is here. The listing and count methods take the same type array, customer and paging, so a page
 * and its total can be requested with one filter.
 */
package io.lanrara.crm.inquiry.dao;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Data access for inquiries, their details and the inquiry type items.
 */
public interface InquiryDao {

    Inquiry findInquiryById(Long inquiryId);

    void persist(Inquiry inquiry);

    Inquiry save(Inquiry inquiry);

    InquiryDetail saveDetail(InquiryDetail inquiryDetail);

    Long getInquiriesCount(InquiryType[] inquiryTypes, Customer customer, Paging paging);

    List<Inquiry> getInquiries(InquiryType[] inquiryTypes, Customer customer, Paging paging);

    String getInquiryTypeVersionCode();

    List<InquiryTypeItem> getInquiryTypeItems(Long markerId, InquiryTypeItem parentType);

    Inquiry create();

    InquiryTypeItem findInquiryTypeItemById(Long inquiryTypeItemId);

    InquiryDetail createInquiryDetail();

    void remove(Inquiry inquiry);

    List<InquiryDetail> getInquiryDetails(Long inquiryId, Long lastDetailId, Integer detailSize);

    InquiryDetail findInquiryDetailById(Long inquiryDetailId);

    void removeInquiryDetail(InquiryDetail inquiryDetail);

    /**
     * Takes an inquiry and an AuditUserType, the same inputs as the RCM_INQUIRY_DETAIL_CONFIRM
     * update declared on InquiryDetailImpl, which sets confirmedAt on the unconfirmed details of
     * that inquiry not written by that user type.
     */
    void confirmInquiryDetail(Inquiry inquiry, AuditUserType auditUserType);
}
