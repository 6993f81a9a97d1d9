package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * Result of a fulfillment workflow: the seed as the workflow left it, or the error that stopped
 * it (then with the seed as it stood at the failure).
 */
public class FulfillmentResponse implements ResponseHolder, Serializable {

    private static final long serialVersionUID = 1L;

    protected ErrorDTO error;
    protected FulfillmentSeed fulfillmentSeed;

    public FulfillmentResponse() {
    }

    /**
     * Chain withFulfillmentSeed after this constructor to keep the seed as it stood at the
     * failure; without it the seed is null.
     */
    public FulfillmentResponse(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Returns this for chaining; a later call replaces the seed.
     */
    public FulfillmentResponse withFulfillmentSeed(FulfillmentSeed fulfillmentSeed) {
        this.fulfillmentSeed = fulfillmentSeed;
        return this;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }

    public FulfillmentSeed getFulfillmentSeed() {
        return fulfillmentSeed;
    }
}
