// Stand-in for the framework's payment gateways: written from how this code calls it.
package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.PaymentGatewayType;

/**
 * Finds the configuration service of a gateway type.
 */
public interface PaymentGatewayConfigurationServiceProvider {

    PaymentGatewayConfigurationService getGatewayConfigurationService(PaymentGatewayType gatewayType);
}
