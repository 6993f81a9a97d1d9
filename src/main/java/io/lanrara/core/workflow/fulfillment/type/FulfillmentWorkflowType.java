/*
 * Defines each fulfillment stage as a constant of a WorkflowType subclass. Each constant holds a
 * processor bean name, the group status it leads to, an optional webhook endpoint, a detail flag
 * with an optional detail type, and the statuses a group may hold before it.
 * BaseFulfillmentActivity reads getStatus and isValidPreviousStatus, and
 * UpdateFulfillmentStatusActivity writes getStatus onto a group and its items. REQUEST and APPROVE
 * start from no status or REQUESTED, while FULFILL, CANCEL and REJECT also accept PROCESSING.
 * DELIVERY and REVERT start only from FULFILLED, and COMPLETE only from DELIVERED.
 */
package io.lanrara.core.workflow.fulfillment.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.webhook.event.type.OrderEndpointType;
import io.lanrara.core.workflow.WorkflowType;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * A stage of the fulfillment of a group. Each stage names its processor bean, the group status it
 * leads to, the group statuses it may start from, the webhook endpoint it raises and whether it
 * records fulfillment group item details.
 */
public class FulfillmentWorkflowType extends WorkflowType {

    /**
     * REQUEST lists REQUESTED among its previous statuses, so a group that was already requested
     * passes the check again.
     */
    public static final FulfillmentWorkflowType REQUEST = new FulfillmentWorkflowType("REQUEST", "fulfillmentRequest", "출고 요청",
            FulfillmentGroupStatusType.REQUESTED, null, false, null,
            new FulfillmentGroupStatusType[]{null, FulfillmentGroupStatusType.REQUESTED});
    /**
     * APPROVE leads to PROCESSING but does not list PROCESSING as a previous status, so an
     * approved group fails the check for a second approve.
     */
    public static final FulfillmentWorkflowType APPROVE = new FulfillmentWorkflowType("APPROVE", "fulfillmentApprove", "출고 승인",
            FulfillmentGroupStatusType.PROCESSING, null, false, null,
            new FulfillmentGroupStatusType[]{null, FulfillmentGroupStatusType.REQUESTED});
    /**
     * FULFILL also starts from no status or REQUESTED, so a group can be fulfilled without passing
     * APPROVE. It is one of two constants with both the detail flag and a detail type.
     */
    public static final FulfillmentWorkflowType FULFILL = new FulfillmentWorkflowType("FULFILL", "fulfillmentFulfill", "출고 완료",
            FulfillmentGroupStatusType.FULFILLED, OrderEndpointType.ORDER_FULFILLED, true, FulfillmentGroupItemDetailType.FULFILLED,
            new FulfillmentGroupStatusType[]{null, FulfillmentGroupStatusType.REQUESTED, FulfillmentGroupStatusType.PROCESSING});
    /**
     * DELIVERY accepts only FULFILLED, so a group that has no status fails its check.
     */
    public static final FulfillmentWorkflowType DELIVERY = new FulfillmentWorkflowType("DELIVERY", "fulfillmentDelivery", "배송 완료",
            FulfillmentGroupStatusType.DELIVERED, OrderEndpointType.ORDER_DELIVERED, false, null,
            new FulfillmentGroupStatusType[]{FulfillmentGroupStatusType.FULFILLED});
    /**
     * COMPLETE accepts only DELIVERED and records COMPLETED details.
     */
    public static final FulfillmentWorkflowType COMPLETE = new FulfillmentWorkflowType("COMPLETE", "fulfillmentComplete", "구매 확정",
            FulfillmentGroupStatusType.COMPLETED, OrderEndpointType.ORDER_COMPLETED, true, FulfillmentGroupItemDetailType.COMPLETED,
            new FulfillmentGroupStatusType[]{FulfillmentGroupStatusType.DELIVERED});
    public static final FulfillmentWorkflowType CANCEL = new FulfillmentWorkflowType("CANCEL", "fulfillmentCancel", "출고 취소",
            FulfillmentGroupStatusType.CANCELLED, OrderEndpointType.ORDER_CANCELLED, false, null,
            new FulfillmentGroupStatusType[]{null, FulfillmentGroupStatusType.REQUESTED, FulfillmentGroupStatusType.PROCESSING});
    public static final FulfillmentWorkflowType REJECT = new FulfillmentWorkflowType("REJECT", "fulfillmentReject", "출고 거절",
            FulfillmentGroupStatusType.REJECTED, null, false, null,
            new FulfillmentGroupStatusType[]{null, FulfillmentGroupStatusType.REQUESTED, FulfillmentGroupStatusType.PROCESSING});
    /**
     * REVERT takes a FULFILLED group back to PROCESSING. Its detail flag is true while its detail
     * type is null, unlike FULFILL and COMPLETE.
     */
    public static final FulfillmentWorkflowType REVERT = new FulfillmentWorkflowType("REVERT", "fulfillmentRevert", "출고 되돌리기",
            FulfillmentGroupStatusType.PROCESSING, null, true, null,
            new FulfillmentGroupStatusType[]{FulfillmentGroupStatusType.FULFILLED});

    private FulfillmentGroupStatusType status;
    private WebhookEndpointType endpointType;
    private boolean createFulfillmentGroupItemDetail;
    private FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType;
    /**
     * A null element in this array stands for a group that has no status yet.
     */
    private FulfillmentGroupStatusType[] validPreviousStatuses;

    public FulfillmentWorkflowType(String type, String beanName, String description, FulfillmentGroupStatusType status,
            WebhookEndpointType endpointType, boolean createFulfillmentGroupItemDetail,
            FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType, FulfillmentGroupStatusType[] validPreviousStatuses) {
        super(type, beanName, description);
        this.status = status;
        this.endpointType = endpointType;
        this.createFulfillmentGroupItemDetail = createFulfillmentGroupItemDetail;
        this.fulfillmentGroupItemDetailType = fulfillmentGroupItemDetailType;
        this.validPreviousStatuses = validPreviousStatuses;
    }

    /**
     * The group status this stage leads to.
     */
    public FulfillmentGroupStatusType getStatus() {
        return status;
    }

    public WebhookEndpointType getEndpointType() {
        return endpointType;
    }

    public boolean isCreateFulfillmentGroupItemDetail() {
        return createFulfillmentGroupItemDetail;
    }

    public FulfillmentGroupItemDetailType getFulfillmentGroupItemDetailType() {
        return fulfillmentGroupItemDetailType;
    }

    /**
     * Whether a group in the given status may go through this stage. A null entry admits a group
     * that has no status yet.
     */
    public boolean isValidPreviousStatus(FulfillmentGroupStatusType current) {
        for (FulfillmentGroupStatusType valid : validPreviousStatuses) {
            // A null entry matches only a null current status, and any other entry matches by
            // getType() string rather than by identity. For example, APPROVE with no current
            // status matches its first entry and returns true, while DELIVERY with no current
            // status compares against FULFILLED and returns false.
            if (valid == null ? current == null : current != null && valid.getType().equals(current.getType())) {
                return true;
            }
        }
        // No entry matched the current status, which is also the result for an empty array.
        return false;
    }
}
