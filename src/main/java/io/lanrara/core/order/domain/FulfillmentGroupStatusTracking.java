package io.lanrara.core.order.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * One record of the status history of a fulfillment group: the status it took and why.
 */
public interface FulfillmentGroupStatusTracking extends Serializable {

    Long getId();

    void setId(Long id);

    FulfillmentGroup getFulfillmentGroup();

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    /**
     * Kept as its type string in storage and converted on every get and set.
     */
    FulfillmentGroupStatusType getStatus();

    void setStatus(FulfillmentGroupStatusType status);

    String getMessage();

    void setMessage(String message);

    /**
     * Filled with the current time on first persist if left null.
     */
    LocalDateTime getCreatedDate();

    void setCreatedDate(LocalDateTime createdDate);
}
