// Stand-in for the framework's payment gateways: written from how this code calls it.
package org.dalnovan.common.payment.service;

/**
 * Applies gateway results to orders at checkout.
 */
public interface PaymentGatewayCheckoutService {
}
