/*
 * Defines the fixed set of notification templates as EnumType constants, grouped by order: orders
 * from 1000, claims from 2000, reviews from 3000 and inquiries from 4000. Each constant passes its
 * order, type string, English label and Korean description to EnumType, together with a message
 * key built from its lower-cased type. getTemplateAlias turns the same type string into the alias
 * a template is sent under, so the key and the alias always share the lower-cased type.
 */
package io.lanrara.common.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Reserved notification templates. Most share the type of the webhook endpoint whose event sends
 * them, so a template is found from an endpoint type by its type string; a template is sent under
 * its alias (the type in lower case).
 */
public class NotificationTemplateType extends EnumType<NotificationTemplateType> {

    /**
     * Within a group the order rises in steps of ten, e.g. the order constants run from 1000 to
     * 1050, while FULFILLMENT_ITEM_COMPLETED sits apart at 1100.
     */
    public static final NotificationTemplateType ORDER_SUBMITTED = new NotificationTemplateType(1000, "ORDER_SUBMITTED", "Order submitted", "주문 완료");
    public static final NotificationTemplateType ORDER_RESERVED = new NotificationTemplateType(1010, "ORDER_RESERVED", "Order reserved", "주문 접수(입금 대기)");
    public static final NotificationTemplateType ORDER_FULFILLED = new NotificationTemplateType(1020, "ORDER_FULFILLED", "Order fulfilled", "상품 발송");
    public static final NotificationTemplateType ORDER_DELIVERED = new NotificationTemplateType(1030, "ORDER_DELIVERED", "Order delivered", "배송 완료");
    public static final NotificationTemplateType ORDER_COMPLETED = new NotificationTemplateType(1040, "ORDER_COMPLETED", "Order completed", "구매 확정");
    public static final NotificationTemplateType ORDER_CANCELLED = new NotificationTemplateType(1050, "ORDER_CANCELLED", "Order cancelled", "주문 취소");
    public static final NotificationTemplateType FULFILLMENT_ITEM_COMPLETED = new NotificationTemplateType(1100, "FULFILLMENT_ITEM_COMPLETED", "Fulfillment item completed", "상품 구매 확정");
    /**
     * Claim templates start at 2000; the return steps run from 2100 to 2160 in steps of ten,
     * following the order in which they are declared.
     */
    public static final NotificationTemplateType CLAIM_CANCELLED = new NotificationTemplateType(2000, "CLAIM_CANCELLED", "Claim cancelled", "주문 취소 신청");
    public static final NotificationTemplateType CLAIM_RETURN_REQUESTED = new NotificationTemplateType(2100, "CLAIM_RETURN_REQUESTED", "Return requested", "반품/교환 신청");
    public static final NotificationTemplateType CLAIM_RETURN_APPROVED = new NotificationTemplateType(2110, "CLAIM_RETURN_APPROVED", "Return approved", "반품/교환 승인");
    public static final NotificationTemplateType CLAIM_RETURN_COLLECTED = new NotificationTemplateType(2120, "CLAIM_RETURN_COLLECTED", "Return collected", "반품/교환 회수");
    public static final NotificationTemplateType CLAIM_RETURN_RECEIVED = new NotificationTemplateType(2130, "CLAIM_RETURN_RECEIVED", "Return received", "반품/교환 입고");
    public static final NotificationTemplateType CLAIM_RETURN_SUBMITTED = new NotificationTemplateType(2140, "CLAIM_RETURN_SUBMITTED", "Return submitted", "반품/교환 완료");
    public static final NotificationTemplateType CLAIM_RETURN_REJECTED = new NotificationTemplateType(2150, "CLAIM_RETURN_REJECTED", "Return rejected", "반품/교환 거부");
    public static final NotificationTemplateType CLAIM_RETURN_CANCELLED = new NotificationTemplateType(2160, "CLAIM_RETURN_CANCELLED", "Return cancelled", "반품/교환 철회");
    /**
     * Review templates start at 3000 and inquiry templates at 4000, again in steps of ten.
     */
    public static final NotificationTemplateType REVIEW_CREATED = new NotificationTemplateType(3000, "REVIEW_CREATED", "Review created", "리뷰 작성");
    public static final NotificationTemplateType REVIEW_APPROVED = new NotificationTemplateType(3010, "REVIEW_APPROVED", "Review approved", "리뷰 승인");
    public static final NotificationTemplateType REVIEW_REJECTED = new NotificationTemplateType(3020, "REVIEW_REJECTED", "Review rejected", "리뷰 승인 거부");
    public static final NotificationTemplateType INQUIRY_OPEN = new NotificationTemplateType(4000, "INQUIRY_OPEN", "Inquiry open", "문의 등록");
    public static final NotificationTemplateType INQUIRY_REPLY = new NotificationTemplateType(4010, "INQUIRY_REPLY", "Inquiry reply", "문의 답변");
    public static final NotificationTemplateType INQUIRY_CLOSE = new NotificationTemplateType(4020, "INQUIRY_CLOSE", "Inquiry close", "문의 종료");

    public NotificationTemplateType(int order, String type, String friendlyType, String description) {
        // The message key is the prefix plus the lower-cased type, e.g. ORDER_SUBMITTED gives
        // global.type.notification.template.type.order_submitted. A null type throws
        // NullPointerException here, because the key is built as an argument before super runs.
        super(order, type, friendlyType, description, "global.type.notification.template.type." + type.toLowerCase());
    }

    /**
     * Alias of the message template: the type in lower case.
     */
    public String getTemplateAlias() {
        // Derived on each call from the type, e.g. CLAIM_RETURN_APPROVED gives
        // claim_return_approved.
        return getType().toLowerCase();
    }
}
