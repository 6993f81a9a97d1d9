// Stand-in for the framework's payment gateways: written from how this code calls it.
package org.dalnovan.common.payment.service;

import org.springframework.stereotype.Service;

@Service("blPaymentGatewayCheckoutService")
public class PaymentGatewayCheckoutServiceImpl implements PaymentGatewayCheckoutService {
}
