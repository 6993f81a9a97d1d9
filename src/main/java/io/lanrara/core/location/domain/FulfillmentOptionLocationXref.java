package io.lanrara.core.location.domain;

import java.io.Serializable;

import org.dalnovan.core.order.domain.FulfillmentOption;

/**
 * Link between a location and a fulfillment option it can serve.
 */
public interface FulfillmentOptionLocationXref extends Serializable {

    /**
     * No id setter here, unlike the other link types in this package.
     */
    Long getId();

    FulfillmentOption getFulfillmentOption();

    void setFulfillmentOption(FulfillmentOption fulfillmentOption);

    Location getLocation();

    void setLocation(Location location);
}
