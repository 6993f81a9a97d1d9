/*
 * Fulfillment failure that, besides the message and optional cause, carries a FulfillmentResponse.
 * That response is built from an ErrorDTO with the same message and the seed that was being
 * processed, so a handler can return it directly.
 */
package io.lanrara.core.fulfillment.service.exception;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.workflow.fulfillment.FulfillmentResponse;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import org.dalnovan.common.exception.BroadleafException;

public class FulfillmentException extends BroadleafException {

    private static final long serialVersionUID = 1L;
    private FulfillmentResponse fulfillmentResponse;

    public FulfillmentException(String message, FulfillmentSeed fulfillmentSeed) {
        super(message);
        // The response is built once here, so a later change to the message does not reach it.
        this.fulfillmentResponse = new FulfillmentResponse(new ErrorDTO().withMessage(message)).withFulfillmentSeed(fulfillmentSeed);
    }

    public FulfillmentException(String message, Throwable cause, FulfillmentSeed fulfillmentSeed) {
        super(message, cause);
        this.fulfillmentResponse = new FulfillmentResponse(new ErrorDTO().withMessage(message)).withFulfillmentSeed(fulfillmentSeed);
    }

    public FulfillmentResponse getFulfillmentResponse() {
        return fulfillmentResponse;
    }
}
