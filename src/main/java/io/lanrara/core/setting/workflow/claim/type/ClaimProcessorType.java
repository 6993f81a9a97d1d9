/*
 * Defines a fixed set of claim-processing steps as constants, for the cancellation and return
 * flows. Each constant passes a type code, a processor name and a Korean description to
 * WorkflowType. It then adds two things: the fulfillment workflow category the step maps to, and a
 * flag saying whether the step needs CSR authority. The customer-side steps (estimation, cancel
 * request, return request and its cancellation) set the flag to false, and every return step from
 * approval onward sets it to true. Callers read the mapping through the two getters.
 */
package io.lanrara.core.setting.workflow.claim.type;

import io.lanrara.core.workflow.WorkflowType;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

public class ClaimProcessorType extends WorkflowType {

    public static final ClaimProcessorType ESTIMATION = new ClaimProcessorType("ESTIMATION", "estimationProcessor", "취소 신청", FulfillmentWorkflowType.CANCEL, false);
    public static final ClaimProcessorType CANCEL_REQUEST = new ClaimProcessorType("CANCEL_REQUEST", "cancelRequestProcessor", "취소 신청", FulfillmentWorkflowType.CANCEL, false);

    public static final ClaimProcessorType RETURN_REQUEST = new ClaimProcessorType("RETURN_REQUEST", "returnRequestProcessor", "반품 신청", FulfillmentWorkflowType.REQUEST, false);
    public static final ClaimProcessorType RETURN_REQUEST_CANCEL = new ClaimProcessorType("RETURN_REQUEST_CANCEL", "returnRequestCancelProcessor", "반품 신청 취소", FulfillmentWorkflowType.CANCEL, false);
    /**
     * RETURN_RECEIVE and RETURN_SUBMIT both map to DELIVERY, and RETURN_REJECT and
     * RETURN_TERMINATE both map to REJECT. So a fulfillment category alone does not identify a
     * single claim step.
     */
    public static final ClaimProcessorType RETURN_APPROVE = new ClaimProcessorType("RETURN_APPROVE", "returnApproveProcessor", "반품 승인", FulfillmentWorkflowType.APPROVE, true);
    public static final ClaimProcessorType RETURN_SENDBACK = new ClaimProcessorType("RETURN_SENDBACK", "returnSendbackProcessor", "반품 회수 지시", FulfillmentWorkflowType.FULFILL, true);
    public static final ClaimProcessorType RETURN_RECEIVE = new ClaimProcessorType("RETURN_RECEIVE", "returnReceiveProcessor", "반품 상품 수령", FulfillmentWorkflowType.DELIVERY, true);
    public static final ClaimProcessorType RETURN_SUBMIT = new ClaimProcessorType("RETURN_SUBMIT", "returnSubmitProcessor", "반품 확정 및 환불", FulfillmentWorkflowType.DELIVERY, true);
    public static final ClaimProcessorType RETURN_REJECT = new ClaimProcessorType("RETURN_REJECT", "returnRejectProcessor", "반품 거절", FulfillmentWorkflowType.REJECT, true);
    public static final ClaimProcessorType RETURN_TERMINATE = new ClaimProcessorType("RETURN_TERMINATE", "returnTerminateProcessor", "반품 프로세스 중단", FulfillmentWorkflowType.REJECT, true);

    /**
     * Category this claim step belongs to in the fulfillment workflow; within this class it is
     * assigned only in the constructor.
     */
    private FulfillmentWorkflowType fulfillmentWorkflowType;
    /**
     * True when the step needs CSR authority; like the category, it is set only by the constructor
     * here.
     */
    private boolean requiredCsrAuthority;

    /**
     * The constructor is public, so types beyond these constants can be built with any category
     * and authority flag.
     */
    public ClaimProcessorType(String type, String friendlyType, String description, FulfillmentWorkflowType fulfillmentWorkflowType, boolean requiredCsrAuthority) {
        super(type, friendlyType, description);

        this.fulfillmentWorkflowType = fulfillmentWorkflowType;
        this.requiredCsrAuthority = requiredCsrAuthority;
    }

    public FulfillmentWorkflowType getFulfillmentWorkflowType() {
        return fulfillmentWorkflowType;
    }

    public boolean isRequiredCsrAuthority() {
        return requiredCsrAuthority;
    }
}
