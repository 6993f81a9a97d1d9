/*
 * Copies one InquiryDetail into a serializable snapshot at construction and exposes it read-only.
 * The writer and confirmation flags are computed by the detail when the DTO is built and do not
 * change afterward, and createdAt is written to JSON as year-month-day hours:minutes:seconds.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.crm.inquiry.domain.InquiryDetail;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One inquiry detail as shown to callers.
 */
public class InquiryDetailDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    protected String title;

    protected String content;

    /**
     * Whether the customer wrote it; false for an admin's answer.
     */
    protected boolean createdByCustomer;

    /**
     * Whether the other side has read it.
     */
    protected boolean confirmed;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime createdAt;

    public InquiryDetailDTO(InquiryDetail detail) {
        this.id = detail.getId();
        this.title = detail.getTitle();
        this.content = detail.getContent();
        // For a detail not stored yet the domain object answers from the current request, so the
        // flag then reflects who is making this call.
        this.createdByCustomer = detail.isCreatedByCustomer();
        this.confirmed = detail.isConfirmed();
        this.createdAt = detail.getCreatedAt();
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isCreatedByCustomer() {
        return createdByCustomer;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
