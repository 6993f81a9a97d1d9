// Stand-in for the framework's payment exceptions: written from how this code calls it.
package org.dalnovan.common.vendor.service.exception;

/**
 * A payment gateway refused or failed a call.
 */
public class PaymentException extends Exception {

    private static final long serialVersionUID = 1L;

    public PaymentException() {
    }

    public PaymentException(String message) {
        super(message);
    }

    public PaymentException(Throwable cause) {
        super(cause);
    }

    public PaymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
