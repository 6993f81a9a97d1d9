/*
 * Defines three inquiry kinds as constants of the project's EnumType, each with an order, a type
 * code, a display name, a Korean description and a message key.
 */
package io.lanrara.crm.inquiry.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of inquiry: a common one, or one about an order or a product.
 */
public class InquiryType extends EnumType<InquiryType> {

    private static final long serialVersionUID = 1L;

    public static final InquiryType COMMON = new InquiryType(100, "COMMON", "Common", "일반 문의", "common");
    public static final InquiryType ORDER = new InquiryType(200, "ORDER", "Order", "주문 문의", "order");
    public static final InquiryType PRODUCT = new InquiryType(300, "PRODUCT", "Product", "상품 문의", "product");

    /**
     * Public, so kinds beyond these three can be created elsewhere.
     */
    public InquiryType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
