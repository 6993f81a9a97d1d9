package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * A customer inquiry: a ticket with its type item, contact data, rating and the details written
 * by the customer and the answers written by the admin. Its creation time comes from AuditCreated.
 */
public interface Inquiry extends AuditCreated {

    Long getId();

    void setId(Long id);

    String getTicketNumber();

    void setTicketNumber(String ticketNumber);

    Customer getCustomer();

    void setCustomer(Customer customer);

    /**
     * The raw flag, which may be null.
     */
    Boolean getHidden();

    /**
     * A null flag reads as false.
     */
    Boolean isHidden();

    void setHidden(Boolean hidden);

    String getPassword();

    void setPassword(String password);

    /**
     * Subclasses fix the type. For example, a new ProductInquiryImpl starts as PRODUCT.
     */
    InquiryType getInquiryType();

    void setInquiryType(InquiryType inquiryType);

    InquiryTypeItem getInquiryTypeItem();

    void setInquiryTypeItem(InquiryTypeItem inquiryTypeItem);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    Boolean getFinished();

    /**
     * A null flag reads as false.
     */
    Boolean isFinished();

    void setFinished(Boolean finished);

    Double getRateScore();

    void setRateScore(Double rateScore);

    String getRateComment();

    void setRateComment(String rateComment);

    List<InquiryDetail> getInquiryDetails();

    void setInquiryDetails(List<InquiryDetail> inquiryDetails);
}
