/*
 * Carries one inquiry out to API responses: the customer, the ticket, the type, its details, the
 * rating and the contact fields, plus an ErrorDTO. As a ResponseHolder it reports failure through
 * isError, based on the error's HTTP status. Instances are built with one of the constructors and
 * then filled in through chained with* methods that each return this. Plain setters support
 * deserialization. ProductInquiryDTO extends it with product fields.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.lanrara.profile.core.service.CustomerUtil;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.http.HttpStatus;

public class InquiryDTO implements ResponseHolder {

    /**
     * The inquiry id.
     */
    protected Long id;

    /**
     * The customer.
     */
    protected CustomerDTO customer;

    /**
     * The ticket number.
     */
    protected String ticketNumber;

    /**
     * The inquiry type item id.
     */
    protected Long inquiryTypeItemId;

    /**
     * The inquiry type.
     *
     * @see InquiryType
     */
    protected InquiryType inquiryType;

    /**
     * The inquiry details list.
     */
    protected List<InquiryDetailDTO> inquiryDetails;

    /**
     * The score of the rate.
     */
    protected Double rateScore;

    /**
     * The comment of the rate.
     */
    protected String rateComment;

    /**
     * Whether the inquiry is finished which is rated or not.
     */
    protected Boolean finished;

    /**
     * The time the inquiry is created.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime createdAt;

    /**
     * The source inquiry type item.
     */
    protected InquiryTypeItemDTO inquiryTypeItem;

    /**
     * The email address
     */
    protected String emailAddress;

    /**
     * The phone number
     */
    protected String phoneNumber;

    /**
     * The error object
     */
    protected ErrorDTO error = new ErrorDTO();

    /**
     * The inquiry search form
     *
     * @see InquirySearchForm
     */
    protected InquirySearchForm inquirySearchForm;

    @Override
    public boolean isError() {
        // Anything above 203 counts as an error, including 204 and every 3xx, 4xx and 5xx status.
        // Statuses 200 through 203 do not, and neither does a null error.
        return error != null && error.getStatus() > HttpStatus.NON_AUTHORITATIVE_INFORMATION.value();
    }

    public InquiryDTO withErrorDTO(ErrorDTO error) {
        this.error = error;
        return this;
    }

    /**
     * Error-only response: every data field stays null.
     */
    public InquiryDTO(ErrorDTO error) {
        this.error = error;
    }

    public InquiryDTO(Long id, ErrorDTO error) {
        this.id = id;
        this.error = error;
    }

    /**
     * Accepts the type as text and converts it through EnumTypeUtil, passing InquiryType.COMMON as
     * the fallback argument. The customer entity is converted to a CustomerDTO through
     * CustomerUtil.
     */
    public InquiryDTO(Long id, Customer customer, String ticketNumber, String inquiryType) {
        this.id = id;
        this.customer = CustomerUtil.transform(customer);
        this.ticketNumber = ticketNumber;
        this.inquiryType = (InquiryType) EnumTypeUtil.getEnumType(InquiryType.class, inquiryType, InquiryType.COMMON);
    }

    /**
     * Same as the text variant, but takes the enum value directly, with no conversion or fallback.
     */
    public InquiryDTO(Long id, Customer customer, String ticketNumber, InquiryType inquiryType) {
        this.id = id;
        this.customer = CustomerUtil.transform(customer);
        this.ticketNumber = ticketNumber;
        this.inquiryType = inquiryType;
    }

    public InquiryDTO withInquiryDetails(List<InquiryDetailDTO> inquiryDetails) {
        this.inquiryDetails = inquiryDetails;
        return this;
    }

    public InquiryDTO withRateScore(Double rateScore) {
        this.rateScore = rateScore;
        return this;
    }

    public InquiryDTO withRateComment(String rateComment) {
        this.rateComment = rateComment;
        return this;
    }

    public InquiryDTO withFinished(Boolean finished) {
        this.finished = finished;
        return this;
    }

    public InquiryDTO withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public InquiryDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public InquiryDTO withCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Keeps inquiryTypeItemId in step with the item, and clears it when the item is null.
     * setInquiryTypeItem does not touch the id.
     */
    public InquiryDTO withInquiryTypeItem(InquiryTypeItemDTO inquiryTypeItem) {
        this.inquiryTypeItem = inquiryTypeItem;
        inquiryTypeItemId = inquiryTypeItem != null ? inquiryTypeItem.getInquiryTypeItemId() : null;
        return this;
    }

    public Long getId() {
        return id;
    }

    public CustomerDTO getCustomer() {
        return customer;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public Long getInquiryTypeItemId() {
        return inquiryTypeItemId;
    }

    public InquiryType getInquiryType() {
        return inquiryType;
    }

    public List<InquiryDetailDTO> getInquiryDetails() {
        return inquiryDetails;
    }

    public Double getRateScore() {
        return rateScore;
    }

    public String getRateComment() {
        return rateComment;
    }

    public Boolean getFinished() {
        return finished;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public InquiryTypeItemDTO getInquiryTypeItem() {
        return inquiryTypeItem;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ErrorDTO getError() {
        return error;
    }

    public InquirySearchForm getInquirySearchForm() {
        return inquirySearchForm;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setCustomer(final CustomerDTO customer) {
        this.customer = customer;
    }

    public void setTicketNumber(final String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setInquiryTypeItemId(final Long inquiryTypeItemId) {
        this.inquiryTypeItemId = inquiryTypeItemId;
    }

    public void setInquiryType(final InquiryType inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setInquiryDetails(final List<InquiryDetailDTO> inquiryDetails) {
        this.inquiryDetails = inquiryDetails;
    }

    public void setRateScore(final Double rateScore) {
        this.rateScore = rateScore;
    }

    public void setRateComment(final String rateComment) {
        this.rateComment = rateComment;
    }

    public void setFinished(final Boolean finished) {
        this.finished = finished;
    }

    /**
     * Repeats the field's format so incoming JSON is parsed with the same pattern used for output.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public void setCreatedAt(final LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public void setInquiryTypeItem(final InquiryTypeItemDTO inquiryTypeItem) {
        this.inquiryTypeItem = inquiryTypeItem;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setInquirySearchForm(final InquirySearchForm inquirySearchForm) {
        this.inquirySearchForm = inquirySearchForm;
    }

}
