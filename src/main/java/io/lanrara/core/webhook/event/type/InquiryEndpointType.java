/*
 * Declares three webhook endpoint types for an inquiry being opened, replied to and closed. Every
 * instance is bound to InquiryImpl's class name and to the single field group "CUSTOMER_FIELDS".
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import io.lanrara.crm.inquiry.domain.InquiryImpl;

public class InquiryEndpointType extends WebhookEndpointType {
    public static final InquiryEndpointType INQUIRY_OPEN = new InquiryEndpointType(100, "INQUIRY_OPEN", "Open", "문의 신규 등록", "open");
    public static final InquiryEndpointType INQUIRY_REPLY = new InquiryEndpointType(200, "INQUIRY_REPLY", "Reply", "문의 답변 작성", "reply");
    public static final InquiryEndpointType INQUIRY_CLOSE = new InquiryEndpointType(300, "INQUIRY_CLOSE", "Close", "문의 종료", "close");

    /**
     * Gives the message-key prefix for this type; the constants below pass only short suffixes
     * such as "open" as their message keys.
     */
    protected String getPrefix() {
        return "global.type.inquiry.endpoint.type.inquiry.";
    }

    public InquiryEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, InquiryImpl.class.getName(), new String[]{"CUSTOMER_FIELDS"});
    }
}
