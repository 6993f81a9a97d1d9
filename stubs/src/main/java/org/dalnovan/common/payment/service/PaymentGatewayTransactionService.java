// Stand-in for the framework's payment gateways: written from how this code calls it.
package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.vendor.service.exception.PaymentException;

/**
 * The money moves of one gateway.
 */
public interface PaymentGatewayTransactionService {

    PaymentResponseDTO authorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO capture(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO authorizeAndCapture(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO reverseAuthorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO refund(PaymentRequestDTO paymentRequestDTO) throws PaymentException;

    PaymentResponseDTO voidPayment(PaymentRequestDTO paymentRequestDTO) throws PaymentException;
}
