/*
 * Holds either a page of inquiry DTOs or an error, each paired with the search form that was
 * requested, and exposes the error through ResponseHolder.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of inquiries with the search form that produced it, or the error that stopped it.
 */
public class InquiryListDTO implements ResponseHolder {

    protected InquirySearchForm inquirySearchForm;

    protected List<InquiryDTO> inquiries = new ArrayList<>();

    protected ErrorDTO error;

    public InquiryListDTO(InquirySearchForm inquirySearchForm, List<InquiryDTO> inquiries) {
        this.inquirySearchForm = inquirySearchForm;
        this.inquiries = inquiries;
    }

    /**
     * On the error path the inquiries field keeps its initial empty list rather than null, so
     * callers can still iterate it.
     */
    public InquiryListDTO(InquirySearchForm inquirySearchForm, ErrorDTO error) {
        this.inquirySearchForm = inquirySearchForm;
        this.error = error;
    }

    public InquirySearchForm getInquirySearchForm() {
        return inquirySearchForm;
    }

    public List<InquiryDTO> getInquiries() {
        return inquiries;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }
}
