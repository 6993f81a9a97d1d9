// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A way of fulfilling a group (a carrier or a pickup) with its flat charge.
 */
public interface FulfillmentOption extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getLongDescription();

    void setLongDescription(String longDescription);

    FulfillmentType getFulfillmentType();

    void setFulfillmentType(FulfillmentType fulfillmentType);

    Money getPrice();

    void setPrice(Money price);

    String getProviderCode();

    void setProviderCode(String providerCode);

    String getProviderName();

    void setProviderName(String providerName);

    String getFulfillmentStatusUrl();

    void setFulfillmentStatusUrl(String fulfillmentStatusUrl);

    Boolean getDefaultOption();

    void setDefaultOption(Boolean defaultOption);
}
