// Stand-in for the framework's checkout service: written from how this code calls it.
package org.dalnovan.core.checkout.service.exception;

import io.lanrara.core.workflow.checkout.CheckoutResponse;

/**
 * Thrown when the checkout processor fails; carries what the checkout had reached.
 */
public class CheckoutException extends Exception {

    private static final long serialVersionUID = 1L;

    protected transient CheckoutResponse checkoutResponse;

    public CheckoutException(String message, Throwable cause, CheckoutResponse checkoutResponse) {
        super(message, cause);
        this.checkoutResponse = checkoutResponse;
    }

    public CheckoutResponse getCheckoutResponse() {
        return checkoutResponse;
    }
}
