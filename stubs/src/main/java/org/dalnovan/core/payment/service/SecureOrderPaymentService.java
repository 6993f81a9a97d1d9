// Stand-in for the framework's payment services: written from how this code calls it.
package org.dalnovan.core.payment.service;

/**
 * Keeps the secure (card) data of order payments. No caller of this code uses a member yet.
 */
public interface SecureOrderPaymentService {
}
