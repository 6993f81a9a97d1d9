/*
 * Declares the deposit and subtract credit endpoints as shared constants. The constructor gives
 * both the credit transaction implementation as entity class and the credit and customer field
 * groups.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

/**
 * Webhook endpoints of credit transactions (deposit, subtract).
 */
public class CreditEndpointType extends WebhookEndpointType {
    public static final CreditEndpointType CREDIT_DEPOSITED = new CreditEndpointType(400010, "CREDIT_DEPOSITED", "Credit deposited", "적립금이 적립 됐을 때", "global.type.webhook.endpoint.type.credit.deposited");
    public static final CreditEndpointType CREDIT_SUBTRACTED = new CreditEndpointType(400020, "CREDIT_SUBTRACTED", "Credit subtracted", "적립금이 차감 됐을 때", "global.type.webhook.endpoint.type.credit.subtracted");

    /**
     * Callers supply only order, type, labels and message key.
     */
    public CreditEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, "io.lanrara.core.credit.domain.CreditTransactionImpl", new String[]{"CREDIT_FIELDS", "CUSTOMER_FIELDS"});
    }
}
