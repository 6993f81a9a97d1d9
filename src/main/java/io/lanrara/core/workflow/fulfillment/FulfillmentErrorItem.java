/*
 * Records one failed fulfillment group item by its id, with an optional message that can be given
 * at construction, chained through withErrorMessage, or set later. Equality and hashing use the id
 * alone. So two records for the same item with different messages count as equal, and a hash-based
 * set keeps only one of them.
 */
package io.lanrara.core.workflow.fulfillment;

import java.io.Serializable;
import java.util.Objects;

public class FulfillmentErrorItem implements Serializable {

    protected Long fulfillmentGroupItemId;
    protected String errorMessage;

    public FulfillmentErrorItem(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }

    public FulfillmentErrorItem(Long fulfillmentGroupItemId, String errorMessage) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.errorMessage = errorMessage;
    }

    public FulfillmentErrorItem withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FulfillmentErrorItem that = (FulfillmentErrorItem) o;
        // Compares ids only and ignores the message; the id on this instance is dereferenced
        // directly, so it must be set before equals is called.
        return fulfillmentGroupItemId.equals(that.fulfillmentGroupItemId);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone so that it agrees with equals; records sharing an id land in the
        // same bucket whatever their messages.
        return Objects.hash(fulfillmentGroupItemId);
    }

    
    public Long getFulfillmentGroupItemId() {
        return this.fulfillmentGroupItemId;
    }
    
    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    public void setFulfillmentGroupItemId(final Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }
    
    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
