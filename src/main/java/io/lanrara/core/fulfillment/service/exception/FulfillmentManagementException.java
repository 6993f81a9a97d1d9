/*
 * Exception that hands a FulfillmentManagementErrorType to its base class and also keeps it in a
 * typed field, so callers read the specific type without casting.
 */
package io.lanrara.core.fulfillment.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class FulfillmentManagementException extends ErrorTypeException {
    /**
     * Package-private, so other classes in this package can read it directly.
     */
    FulfillmentManagementErrorType fulfillmentManagementErrorType;

    public FulfillmentManagementException(FulfillmentManagementErrorType fulfillmentManagementErrorType) {
        super(fulfillmentManagementErrorType);
        this.fulfillmentManagementErrorType = fulfillmentManagementErrorType;
    }

    public FulfillmentManagementErrorType getFulfillmentManagementErrorType() {
        return fulfillmentManagementErrorType;
    }
}
