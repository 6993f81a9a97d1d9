package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * Result of the fulfillment item detail workflow: the seed with the items that succeeded and
 * those that failed, or the error that stopped the workflow.
 */
public class FulfillmentItemResponse implements ResponseHolder, Serializable {

    private static final long serialVersionUID = 1L;

    protected ErrorDTO error;
    protected FulfillmentItemSeed fulfillmentItemSeed;

    /**
     * Each constructor sets one field only: a success holds the seed and a null error, a failure
     * holds the error and a null seed.
     */
    public FulfillmentItemResponse(FulfillmentItemSeed fulfillmentItemSeed) {
        this.fulfillmentItemSeed = fulfillmentItemSeed;
    }

    public FulfillmentItemResponse(ErrorDTO error) {
        this.error = error;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }

    public FulfillmentItemSeed getFulfillmentItemSeed() {
        return fulfillmentItemSeed;
    }
}
