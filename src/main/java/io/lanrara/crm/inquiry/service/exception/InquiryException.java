/*
 * Pairs an InquiryErrorType, held by the common ErrorTypeException, with the refused form, so a
 * caller can read both the typed error and the input that caused it.
 */
package io.lanrara.crm.inquiry.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;

/**
 * Refusal of an inquiry request, carrying its InquiryErrorType and, when known, the form that was
 * refused.
 */
public class InquiryException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    protected final InquiryForm form;

    public InquiryException(InquiryErrorType errorType) {
        // Delegates with a null form, so getForm returns null for exceptions built this way.
        this(errorType, null);
    }

    public InquiryException(InquiryErrorType errorType, InquiryForm form) {
        super(errorType);
        this.form = form;
    }

    @Override
    public InquiryErrorType getErrorType() {
        // The cast holds because both constructors hand the parent only an InquiryErrorType.
        return (InquiryErrorType) super.getErrorType();
    }

    public InquiryForm getForm() {
        return form;
    }
}
