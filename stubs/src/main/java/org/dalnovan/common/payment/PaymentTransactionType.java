// Stand-in for the framework's payment types: written from how this code calls it.
package org.dalnovan.common.payment;

import io.lanrara.common.enumeration.EnumType;

/**
 * What a payment transaction did.
 */
public class PaymentTransactionType extends EnumType<PaymentTransactionType> {

    private static final long serialVersionUID = 1L;

    public static final PaymentTransactionType AUTHORIZE = new PaymentTransactionType("AUTHORIZE", "Authorize", false);
    public static final PaymentTransactionType CAPTURE = new PaymentTransactionType("CAPTURE", "Capture", true);
    public static final PaymentTransactionType AUTHORIZE_AND_CAPTURE = new PaymentTransactionType("AUTHORIZE_AND_CAPTURE", "Authorize and Capture", true);
    public static final PaymentTransactionType REVERSE_AUTH = new PaymentTransactionType("REVERSE_AUTH", "Reverse Auth", false);
    public static final PaymentTransactionType REFUND = new PaymentTransactionType("REFUND", "Refund", false);
    public static final PaymentTransactionType VOID = new PaymentTransactionType("VOID", "Void", false);
    public static final PaymentTransactionType TRANSFERRED = new PaymentTransactionType("TRANSFERRED", "Transferred", false);

    public PaymentTransactionType() {
    }

    private boolean refundable;

    public PaymentTransactionType(String type, String friendlyType, boolean refundable) {
        super(type, friendlyType);
        this.refundable = refundable;
    }

    /** True for the transactions that took money, which a refund can give back. */
    public boolean isRefundable() {
        return refundable;
    }
}
