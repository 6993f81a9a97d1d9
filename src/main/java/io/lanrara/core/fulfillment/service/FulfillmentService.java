package io.lanrara.core.fulfillment.service;

import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.workflow.fulfillment.FulfillmentResponse;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * Moves a fulfillment group through a fulfillment workflow (request, approve, fulfill, delivery,
 * complete, cancel, reject, revert) by running the processor of the workflow type.
 */
public interface FulfillmentService {

    /**
     * All overloads run the processor of the workflow type; a failure there reaches the caller as
     * a FulfillmentException.
     */
    FulfillmentResponse performFulfillmentProcess(Long fulfillmentGroupId, FulfillmentWorkflowType workflowType) throws FulfillmentException;

    FulfillmentResponse performFulfillmentProcess(FulfillmentGroup fulfillmentGroup, FulfillmentWorkflowType workflowType) throws FulfillmentException;

    FulfillmentResponse performFulfillmentProcess(FulfillmentSeed seed) throws FulfillmentException;
}
