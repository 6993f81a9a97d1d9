/*
 * Declares seven return claim endpoints as shared constants, one per step from request to
 * cancellation. All of them, and any instance built through the public constructor, name the
 * return claim implementation as the entity class and offer the claim and customer field groups.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

/**
 * Webhook endpoints of the steps of a return claim.
 */
public class ClaimReturnEndpointType extends WebhookEndpointType {
    /**
     * The order values rise by ten from one constant to the next, and each type string equals its
     * constant's name.
     */
    public static final ClaimReturnEndpointType CLAIM_RETURN_REQUESTED = new ClaimReturnEndpointType(310010, "CLAIM_RETURN_REQUESTED", "Claim return requested", "반품이 신청 됐을 때", "global.type.webhook.endpoint.type.claim.return.requested");
    public static final ClaimReturnEndpointType CLAIM_RETURN_APPROVED = new ClaimReturnEndpointType(310020, "CLAIM_RETURN_APPROVED", "Claim return approved", "반품이 승인 됐을 때", "global.type.webhook.endpoint.type.claim.return.approved");
    public static final ClaimReturnEndpointType CLAIM_RETURN_COLLECTED = new ClaimReturnEndpointType(310030, "CLAIM_RETURN_COLLECTED", "Claim return collected", "반품 회수가 지시 됐을 때", "global.type.webhook.endpoint.type.claim.return.collected");
    public static final ClaimReturnEndpointType CLAIM_RETURN_RECEIVED = new ClaimReturnEndpointType(310040, "CLAIM_RETURN_RECEIVED", "Claim return received", "반품 상품을 수령 했을 때", "global.type.webhook.endpoint.type.claim.return.received");
    public static final ClaimReturnEndpointType CLAIM_RETURN_SUBMITTED = new ClaimReturnEndpointType(310050, "CLAIM_RETURN_SUBMITTED", "Claim return submitted", "반품이 확정 됐을 때", "global.type.webhook.endpoint.type.claim.return.submitted");
    public static final ClaimReturnEndpointType CLAIM_RETURN_REJECTED = new ClaimReturnEndpointType(310060, "CLAIM_RETURN_REJECTED", "Claim return rejected", "반품이 거절 됐을 때", "global.type.webhook.endpoint.type.claim.return.rejected");
    public static final ClaimReturnEndpointType CLAIM_RETURN_CANCELLED = new ClaimReturnEndpointType(310070, "CLAIM_RETURN_CANCELLED", "Claim return cancelled", "반품 신청이 취소 됐을 때", "global.type.webhook.endpoint.type.claim.return.cancelled");

    /**
     * Public, so more return endpoints can be built with the same entity class and field groups. A
     * new field group array is created for each instance.
     */
    public ClaimReturnEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, "io.lanrara.core.order.domain.ClaimReturnImpl", new String[]{"CLAIM_FIELDS", "CUSTOMER_FIELDS"});
    }
}
