/*
 * Adds product fields to the common inquiry form as plain get/set pairs with no checks. Any of
 * them may stay null until set, and nothing here ties the sku id or option value to the product
 * id.
 */
package io.lanrara.crm.inquiry.service.dto;

/**
 * Inquiry form about a product and, optionally, one of its skus.
 */
public class ProductInquiryForm extends InquiryForm {

    private static final long serialVersionUID = 1L;

    protected Long productId;

    protected Long skuId;

    /**
     * Stored exactly as given; it is not parsed or checked against skuId.
     */
    protected String skuOptionValue;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    public void setSkuOptionValue(String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
    }
}
