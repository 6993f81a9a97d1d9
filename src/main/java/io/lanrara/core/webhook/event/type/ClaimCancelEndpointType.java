/*
 * Declares the single cancel claim endpoint as a shared constant. Its constructor fixes the entity
 * class to the cancel claim implementation and the field groups to claim and customer fields.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

/**
 * Webhook endpoint of a carried out cancel claim.
 */
public class ClaimCancelEndpointType extends WebhookEndpointType {
    public static final ClaimCancelEndpointType CLAIM_CANCELLED = new ClaimCancelEndpointType(300010, "CLAIM_CANCELLED", "Claim cancelled", "주문이 취소 됐을 때", "global.type.webhook.endpoint.type.claim.cancelled");

    public ClaimCancelEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, "io.lanrara.core.order.domain.ClaimImpl", new String[]{"CLAIM_FIELDS", "CUSTOMER_FIELDS"});
    }
}
