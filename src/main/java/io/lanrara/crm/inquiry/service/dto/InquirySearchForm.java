/*
 * Collects the criteria for looking up inquiries: type filters, the owning customer, an inquiry
 * id, paging, and how many details to load and after which detail id. It also carries an optional
 * password and a flag for including details. The customer is hidden from JSON and from the API
 * schema, so server code must supply it through a constructor, withCustomer or setCustomer. Type
 * filters can only be set through the constructors. The String[] constructor converts names to
 * InquiryType values and drops names that do not resolve.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.profile.core.domain.Customer;

public class InquirySearchForm implements Serializable {

    /**
     * The inquiry type array.
     *
     * @see InquiryType
     */
    protected InquiryType[] inquiryTypes;

    /**
     * The customer.
     *
     * @see Customer
     */
    @Schema(hidden = true)
    @JsonIgnore
    protected Customer customer;

    /**
     * The inquiry id.
     */
    protected Long inquiryId;

    /**
     * The paging variables.
     *
     * @see Paging
     */
    protected Paging paging;

    /**
     * The number of details to fetch.
     */
    protected Integer detailSize;

    /**
     * The last inquiry detail id.
     */
    protected Long lastDetailId;

    /**
     * The password to retrieve this inquiry
     */
    protected String password;

    /**
     * Whether to include details or not.
     */
    protected Boolean includeDetails;

    /**
     * Form for admin lookups of a single inquiry. It asks for details and sets the size to
     * Integer.MAX_VALUE, so no detail count limit applies.
     */
    public static InquirySearchForm createdByAdmin(Long inquiryId) {
        InquirySearchForm form = new InquirySearchForm(inquiryId);
        form.setDetailSize(Integer.MAX_VALUE);
        form.setIncludeDetails(true);

        return form;
    }

    /**
     * Constructor for the form created by admin.
     *
     * @param inquiryId     the inquiry id
     */
    private InquirySearchForm(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public InquirySearchForm(String[] inquiryType, Customer customer, Paging paging) {
        setInquiryTypes(inquiryType);
        this.customer = customer;
        this.paging = paging;
    }

    /**
     * Converts each name through EnumTypeUtil and drops null results. Example: {"COMMON", "x"}
     * becomes [COMMON] when "x" yields null. If the input is empty or nothing resolves,
     * inquiryTypes stays null rather than an empty array.
     */
    private void setInquiryTypes(String[] inquiryType) {
        if (ArrayUtils.isNotEmpty(inquiryType)) {
            List<InquiryType> list = Collections.unmodifiableList(
                    Arrays.stream(inquiryType).map(type -> (InquiryType) EnumTypeUtil.getEnumType(InquiryType.class, type)).filter(Objects::nonNull).collect(Collectors.toList())
            );
            if (CollectionUtils.isNotEmpty(list)) {
                InquiryType[] inquiryTypes = list.toArray(new InquiryType[0]);
                this.inquiryTypes = inquiryTypes;
            }
        }
    }

    /**
     * Stores the array as given, with no filtering of null entries.
     */
    public InquirySearchForm(InquiryType[] inquiryTypes, Customer customer, Paging paging) {
        this.inquiryTypes = inquiryTypes;
        this.customer = customer;
        this.paging = paging;
    }

    public InquirySearchForm(InquiryType[] inquiryTypes, Customer customer, Long inquiryId, Paging paging) {
        this.inquiryTypes = inquiryTypes;
        this.customer = customer;
        this.inquiryId = inquiryId;
        this.paging = paging;
    }

    public InquirySearchForm withDetailSize(Integer detailSize) {
        this.detailSize = detailSize;
        return this;
    }

    public Boolean getIncludeDetails() {
        // Reads a null flag as false, so callers always get a non-null Boolean.
        return BooleanUtils.toBoolean(includeDetails);
    }

    public InquirySearchForm withIncludeDetails(Boolean includeDetails) {
        this.includeDetails = includeDetails;
        return this;
    }

    public InquirySearchForm withLastDetailId(Long lastDetailId) {
        this.lastDetailId = lastDetailId;
        return this;
    }

    public InquirySearchForm withPassword(String password) {
        this.password = password;
        return this;
    }

    public InquirySearchForm withCustomer(Customer customer) {
        this.customer = customer;
        return this;
    }

    public InquiryType[] getInquiryTypes() {
        return inquiryTypes;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Long getInquiryId() {
        return inquiryId;
    }

    public Paging getPaging() {
        return paging;
    }

    public Integer getDetailSize() {
        return detailSize;
    }

    public Long getLastDetailId() {
        return lastDetailId;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Keeps the customer out of JSON binding, like the field.
     */
    @JsonIgnore
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    public void setInquiryId(final Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setPaging(final Paging paging) {
        this.paging = paging;
    }

    public void setDetailSize(final Integer detailSize) {
        this.detailSize = detailSize;
    }

    public void setLastDetailId(final Long lastDetailId) {
        this.lastDetailId = lastDetailId;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setIncludeDetails(final Boolean includeDetails) {
        this.includeDetails = includeDetails;
    }

}
