/*
 * Declares three webhook endpoint types for a review being created, approved or rejected. Their
 * orders are 100010, 100020 and 100030. Each carries the field groups "REVIEW_FIELDS" and
 * "CUSTOMER_FIELDS".
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

public class ReviewEndpointType extends WebhookEndpointType {
    public static final ReviewEndpointType REVIEW_CREATED = new ReviewEndpointType(100010, "REVIEW_CREATED","Review created", "리뷰를 작성했을 때", "global.type.webhook.endpoint.type.review.created");
    public static final ReviewEndpointType REVIEW_APPROVED = new ReviewEndpointType(100020, "REVIEW_APPROVED","Review approved", "리뷰가 승인 됐을 때", "global.type.webhook.endpoint.type.review.approved");
    public static final ReviewEndpointType REVIEW_REJECTED = new ReviewEndpointType(100030, "REVIEW_REJECTED","Review rejected", "리뷰가 승인 거부 됐을 때", "global.type.webhook.endpoint.type.review.rejected");


    public ReviewEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        // The target class is given as a string rather than a class literal, so the compiler does
        // not catch it if that class is renamed or mistyped.
        super(order, type, friendlyType, description, messageKey, "io.lanrara.core.review.domain.ReviewImpl", new String[]{"REVIEW_FIELDS", "CUSTOMER_FIELDS"});
    }
}
