package io.lanrara.crm.inquiry.service.dto;

import java.io.Serializable;

/**
 * A detail just added to an inquiry, as sent out with the reply event.
 */
public class InquiryDetailResult implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    protected String content;

    /**
     * How long ago the detail was written, in words, or the formatted time for older ones.
     */
    protected String createdAt;

    /**
     * Stores the values as given. createdAt is already text, so no date formatting is applied on
     * serialization.
     */
    public InquiryDetailResult(Long id, String content, String createdAt) {
        this.id = id;
        this.content = content;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
