/*
 * Declares the persistence and lookup operations that the inquiry form service uses for inquiries,
 * their details and type items. Paged listing and counting take the same type, customer and paging
 * arguments, so a count can line up with its page. Details are read in pages keyed by the last
 * detail id and a size. Closing takes the rating score and comment and returns the inquiry.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.dto.InquiryTypeDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface InquiryService {

    Inquiry findInquiryById(Long inquiryId);

    Inquiry save(Inquiry inquiry);

    InquiryDetail saveDetail(InquiryDetail inquiryDetail);

    InquiryDetail createInquiryDetail();

    String getInquiryTypeItemDisplayName(InquiryTypeItem typeItem);

    InquiryTypeDTO getRegisteredInquiryTypeItems();

    List<InquiryTypeItem> getInquiryTypeItems(Long inquiryTypeId, InquiryTypeItem parentInquiryTypeItem);

    InquiryTypeItem findInquiryTypeItemById(Long inquiryTypeId);

    Inquiry create();

    void persist(Inquiry inquiry);

    List<Inquiry> getInquiries(InquiryType[] types, Customer customer, Paging paging);

    Integer getInquiriesCount(InquiryType[] types, Customer customer, Paging paging);

    void remove(Inquiry inquiry);

    List<InquiryDetail> getInquiryDetails(Inquiry inquiry, Long lastDetailId, Integer detailSize);

    InquiryDetail findInquiryDetailById(Long inquiryDetailId);

    void removeInquiryDetail(InquiryDetail inquiryDetail);

    Inquiry closeInquiry(Inquiry inquiry, Double rateScore, String rateComment);

    String generateTicketNumber();

    void confirmInquiryDetail(Inquiry inquiry, AuditUserType auditUserType);
}
