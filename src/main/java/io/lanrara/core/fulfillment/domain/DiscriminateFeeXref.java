package io.lanrara.core.fulfillment.domain;

import java.io.Serializable;

import org.dalnovan.core.order.domain.FulfillmentOption;

/**
 * Link between a discriminate fee and a fulfillment option it applies to.
 */
public interface DiscriminateFeeXref extends Serializable {

    Long getId();

    /**
     * Each xref ties one fee to one option, so a fee reaches several options through several
     * xrefs.
     */
    DiscriminateFee getDiscriminateFee();

    void setDiscriminateFee(DiscriminateFee discriminateFee);

    FulfillmentOption getFulfillmentOption();

    void setFulfillmentOption(FulfillmentOption fulfillmentOption);
}
