/*
 * Declares the hooks a handler implements for each inquiry service step: create, modify, remove,
 * validate a search, read one, list, count and close. Most return an ExtensionResultStatusType and
 * hand any value back through an ExtensionResultHolder, so the return value carries only the
 * status.
 */
package io.lanrara.crm.inquiry.service.extension;

import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;

import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Extension point of the inquiry form service: each handler takes the inquiries of its own kind
 * (order, product) and returns NOT_HANDLED for the others, so the service falls back to the
 * common inquiry.
 */
public interface InquiryFormServiceExtensionHandler extends ExtensionHandler {

    /**
     * The created inquiry is placed in resultHolder; the returned status tells whether this
     * handler took the request.
     */
    ExtensionResultStatusType createInquiry(InquiryForm form, InquiryTypeItem inquiryTypeItem, ExtensionResultHolder<Inquiry> resultHolder) throws InquiryException;

    ExtensionResultStatusType modifyInquiry(Inquiry inquiry, InquiryForm form, InquiryTypeItem inquiryTypeItem) throws InquiryException;

    ExtensionResultStatusType removeInquiry(Long inquiryId) throws InquiryException;

    /**
     * Returns nothing, so a refusal can be signalled only by throwing InquiryException.
     */
    void validate(InquirySearchForm inquirySearchForm) throws InquiryException;

    ExtensionResultStatusType getInquiry(Inquiry inquiry, InquirySearchForm inquirySearchForm, ExtensionResultHolder<InquiryDTO> resultHolder) throws InquiryException;

    /**
     * Unlike the single read, the list and count hooks declare no checked exception.
     */
    ExtensionResultStatusType getInquiries(InquirySearchForm inquirySearchForm, ExtensionResultHolder<List<Inquiry>> resultHolder);

    ExtensionResultStatusType getInquiriesCount(InquirySearchForm inquirySearchForm, ExtensionResultHolder<Integer> resultHolder);

    /**
     * Receives only the rating form and no holder, so its outcome is carried by the status alone.
     */
    ExtensionResultStatusType closeInquiry(InquiryRatingForm inquiryRatingForm);
}
