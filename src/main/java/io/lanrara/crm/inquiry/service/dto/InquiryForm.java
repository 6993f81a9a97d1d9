/*
 * Carries the input for creating an inquiry, adding a detail to one or changing it; inquiryId
 * tells these apart and is null on creation. The customer is ignored by JSON and hidden from the
 * schema, so it is set in code through the constructor or setCustomer rather than taken from the
 * request body. The search form travels along so it can be handed back with the result.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Request to create an inquiry, add a detail to it or modify it.
 */
public class InquiryForm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The inquiry to add to or modify; null when creating.
     */
    protected Long inquiryId;

    /**
     * The inquiry type item chosen.
     */
    protected Long inquiryTypeId;

    protected String title;

    protected String content;

    protected String emailAddress;

    protected String phoneNumber;

    /**
     * Required when the customer is anonymous.
     */
    protected String password;

    /**
     * Hidden from the OpenAPI schema and skipped by Jackson in both directions, so a request body
     * cannot supply a customer.
     */
    @Schema(hidden = true)
    @JsonIgnore
    protected Customer customer;

    /**
     * The search form the caller came from, handed back with the result.
     */
    protected InquirySearchForm inquirySearchForm;

    public InquiryForm() {
    }

    /**
     * Fills only the customer, type item and text; inquiryId stays null, which marks a creation,
     * and contact data and password are left for the setters.
     */
    public InquiryForm(Customer customer, Long inquiryTypeId, String title, String content) {
        this.customer = customer;
        this.inquiryTypeId = inquiryTypeId;
        this.title = title;
        this.content = content;
    }

    public Long getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public Long getInquiryTypeId() {
        return inquiryTypeId;
    }

    public void setInquiryTypeId(Long inquiryTypeId) {
        this.inquiryTypeId = inquiryTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Repeating JsonIgnore on the setter keeps Jackson from binding a customer property through
     * it.
     */
    @JsonIgnore
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public InquirySearchForm getInquirySearchForm() {
        return inquirySearchForm;
    }

    public void setInquirySearchForm(InquirySearchForm inquirySearchForm) {
        this.inquirySearchForm = inquirySearchForm;
    }
}
