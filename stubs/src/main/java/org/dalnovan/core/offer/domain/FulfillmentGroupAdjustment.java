// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * An offer discount on the charge of a fulfillment group.
 */
public interface FulfillmentGroupAdjustment extends Serializable {

    Long getId();

    void setId(Long id);

    FulfillmentGroup getFulfillmentGroup();

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    Offer getOffer();

    void setOffer(Offer offer);

    String getReason();

    void setReason(String reason);

    Money getValue();

    void setValue(Money value);
}
