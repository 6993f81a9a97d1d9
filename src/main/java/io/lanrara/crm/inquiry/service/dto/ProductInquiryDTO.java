/*
 * Extends InquiryDTO with the product, SKU and option value an inquiry concerns, plus a hidden
 * flag. Its constructors each hand the shared fields to the matching InquiryDTO constructor and
 * then store the product fields. The hidden flag is set only through withHidden.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import org.dalnovan.profile.core.domain.Customer;

public class ProductInquiryDTO extends InquiryDTO {

    /**
     * The product id.
     */
    protected Long productId;

    /**
     * The sku id.
     */
    protected Long skuId;

    /**
     * The option value.
     */
    protected String skuOptionValue;

    /**
     * Whether this inquiry is hidden or not.
     */
    protected Boolean hidden = Boolean.FALSE;

    /**
     * Error response that still reports which product, SKU and option were involved. The customer,
     * ticket and type stay null.
     */
    public ProductInquiryDTO(Long id, ErrorDTO error, Long productId, Long skuId, String skuOptionValue) {
        super(id, error);
        this.productId = productId;
        this.skuId = skuId;
        this.skuOptionValue = skuOptionValue;
    }

    /**
     * The type name is resolved by the parent, with InquiryType.COMMON passed as the fallback
     * argument.
     */
    public ProductInquiryDTO(Long id, Customer customer, String ticketNumber, String inquiryType, Long productId, Long skuId, String skuOptionValue) {
        super(id, customer, ticketNumber, inquiryType);
        this.productId = productId;
        this.skuId = skuId;
        this.skuOptionValue = skuOptionValue;
    }

    public ProductInquiryDTO(Long id, Customer customer, String ticketNumber, InquiryType inquiryType, Long productId, Long skuId, String skuOptionValue) {
        super(id, customer, ticketNumber, inquiryType);
        this.productId = productId;
        this.skuId = skuId;
        this.skuOptionValue = skuOptionValue;
    }

    public ProductInquiryDTO withHidden(Boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public Long getProductId() {
        return productId;
    }

    public Long getSkuId() {
        return skuId;
    }

    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    public Boolean getHidden() {
        return hidden;
    }

}
