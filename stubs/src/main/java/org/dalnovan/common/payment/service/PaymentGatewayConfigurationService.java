// Stand-in for the framework's payment gateways: written from how this code calls it.
package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;

/**
 * One gateway's configuration and the request a customer is sent to it with.
 */
public interface PaymentGatewayConfigurationService {

    PaymentGatewayConfiguration getConfiguration();

    PaymentGatewayRequestDTO getPaymentGatewayRequestDTO(String configAlias, PaymentType paymentType);
}
