/*
 * Declares the two steps of changing a fulfillment address for a customer.
 * inspectCanHandleChangeFulfillmentAddress reports, for an order id, whether the change is
 * available. processChangeFulfillmentAddress carries out a change request.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressAvailable;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressRequest;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressResponse;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Operations of the ChangeFulfillmentAddress service; the bean implements them.
 */
public interface ChangeFulfillmentAddressService {

    ChangeFulfillmentAddressAvailable inspectCanHandleChangeFulfillmentAddress(Long orderId, Customer customer);

    ChangeFulfillmentAddressResponse processChangeFulfillmentAddress(ChangeFulfillmentAddressRequest req, Customer customer);

}
