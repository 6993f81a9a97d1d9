// Stand-in for the framework's payment gateways: written from how this code calls it.
package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.PaymentGatewayType;

/**
 * The settings of one gateway.
 */
public interface PaymentGatewayConfiguration {

    PaymentGatewayType getGatewayType();
}
