/*
 * Minimal serializable carrier for one inquiry type item: its id, display name and description. It
 * can be built with the constructor and then adjusted through chained with* methods or setters.
 * InquiryDTO reads the id from it when the item is attached with withInquiryTypeItem.
 */
package io.lanrara.crm.inquiry.service.dto;

import java.io.Serializable;

public class InquiryTypeItemDTO implements Serializable {

    /**
     * Copied into InquiryDTO.inquiryTypeItemId by InquiryDTO.withInquiryTypeItem.
     */
    protected Long inquiryTypeItemId;

    protected String displayName;

    protected String description;

    /**
     * All three values are stored as given, and nulls are allowed.
     */
    public InquiryTypeItemDTO(Long inquiryTypeItemId, String displayName, String description) {
        this.inquiryTypeItemId = inquiryTypeItemId;
        this.displayName = displayName;
        this.description = description;
    }

    public InquiryTypeItemDTO withInquiryTypeItemId(Long inquiryTypeItemId) {
        this.inquiryTypeItemId = inquiryTypeItemId;
        return this;
    }

    public InquiryTypeItemDTO withDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public InquiryTypeItemDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public Long getInquiryTypeItemId() {
        return inquiryTypeItemId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setInquiryTypeItemId(final Long inquiryTypeItemId) {
        this.inquiryTypeItemId = inquiryTypeItemId;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

}
