// Stand-in for the framework's payment services: written from how this code calls it.
package org.dalnovan.core.payment.service;

import org.springframework.stereotype.Service;

@Service("blOrderToPaymentRequestDTOService")
public class OrderToPaymentRequestDTOServiceImpl implements OrderToPaymentRequestDTOService {
}
