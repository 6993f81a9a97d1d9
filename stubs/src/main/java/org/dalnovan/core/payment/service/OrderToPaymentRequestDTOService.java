// Stand-in for the framework's payment services: written from how this code calls it.
package org.dalnovan.core.payment.service;

/**
 * Translates an order into the request a payment gateway takes. No caller of this code uses a member yet.
 */
public interface OrderToPaymentRequestDTOService {
}
