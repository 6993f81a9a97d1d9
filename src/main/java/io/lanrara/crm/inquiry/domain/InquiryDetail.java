package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.type.AuditUserType;

import java.time.LocalDateTime;

/**
 * One message of an inquiry: the customer's question or an admin's answer. The side that wrote
 * it is kept as an AuditUserType, and the other side confirms it once read.
 */
public interface InquiryDetail extends AuditCreated {

    Long getId();

    void setId(Long id);

    Inquiry getInquiry();

    void setInquiry(Inquiry inquiry);

    String getTitle();

    void setTitle(String title);

    String getContent();

    void setContent(String content);

    AuditUserType getCreatedUserType();

    void setCreatedUserType(AuditUserType createdUserType);

    /**
     * Null until the other side reads the detail. isConfirmed mirrors this.
     */
    LocalDateTime getConfirmedAt();

    void setConfirmedAt(LocalDateTime confirmedAt);

    /**
     * True when the customer wrote this detail.
     */
    boolean isCreatedByCustomer();

    /**
     * True once the other side has read this detail.
     */
    boolean isConfirmed();
}
