/*
 * Carries the inquiry id, score and comment used to close an inquiry with the customer's rating.
 * As on the other inquiry form, the customer is kept out of JSON and the schema, so it is set in
 * code through the four-argument constructor or setCustomer.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Closes an inquiry with the customer's rating.
 */
public class InquiryRatingForm implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long inquiryId;

    protected Double rateScore;

    protected String rateComment;

    /**
     * Skipped by Jackson and hidden from the API schema, so the request body cannot supply the
     * customer.
     */
    @Schema(hidden = true)
    @JsonIgnore
    protected Customer customer;

    public InquiryRatingForm() {
    }

    public InquiryRatingForm(Long inquiryId, Customer customer, Double rateScore, String rateComment) {
        this.inquiryId = inquiryId;
        this.customer = customer;
        this.rateScore = rateScore;
        this.rateComment = rateComment;
    }

    public Long getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public Double getRateScore() {
        return rateScore;
    }

    public void setRateScore(Double rateScore) {
        this.rateScore = rateScore;
    }

    public String getRateComment() {
        return rateComment;
    }

    public void setRateComment(String rateComment) {
        this.rateComment = rateComment;
    }

    public Customer getCustomer() {
        return customer;
    }

    @JsonIgnore
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
