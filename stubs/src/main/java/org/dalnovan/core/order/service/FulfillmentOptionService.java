// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Fulfillment options and their charges.
 */
public interface FulfillmentOptionService {

    FulfillmentOption readFulfillmentOptionById(Long fulfillmentOptionId);

    FulfillmentOption save(FulfillmentOption option);

    List<FulfillmentOption> readAllFulfillmentOptions();

    List<FulfillmentOption> readAllFulfillmentOptionsByFulfillmentType(FulfillmentType type);

    /** The option marked default for the type, else the first of that type. */
    FulfillmentOption getDefaultFulfillmentOption(FulfillmentType type);

    /** The charge of the option (zero when there is none). */
    Money getDefaultFulfillmentCharge(Long fulfillmentOptionId);
}
