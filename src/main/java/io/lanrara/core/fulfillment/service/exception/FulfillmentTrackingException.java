package io.lanrara.core.fulfillment.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.fulfillment.service.type.FulfillmentTrackingErrorType;

import java.util.ArrayList;
import java.util.List;

/**
 * Raised by the fulfillment tracking service; carries the tracking error type and, when an update
 * failed, the ids of the fulfillment groups it was applied to.
 */
public class FulfillmentTrackingException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    private final FulfillmentTrackingErrorType fulfillmentTrackingErrorType;

    /**
     * Never null: it starts empty, and withTargets replaces a null argument with an empty list.
     */
    private List<Long> targets = new ArrayList<>();

    public FulfillmentTrackingException(FulfillmentTrackingErrorType fulfillmentTrackingErrorType) {
        super(fulfillmentTrackingErrorType);
        this.fulfillmentTrackingErrorType = fulfillmentTrackingErrorType;
    }

    public FulfillmentTrackingException withTargets(List<Long> targets) {
        // A copy, so later changes to the caller's list do not alter the targets. It returns this
        // so the call can be chained in a throw.
        this.targets = targets == null ? new ArrayList<>() : new ArrayList<>(targets);
        return this;
    }

    public FulfillmentTrackingErrorType getFulfillmentTrackingErrorType() {
        return fulfillmentTrackingErrorType;
    }

    public List<Long> getTargets() {
        return targets;
    }
}
