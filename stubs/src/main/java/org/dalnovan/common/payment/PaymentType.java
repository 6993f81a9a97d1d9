// Stand-in for the framework's payment types: written from how this code calls it.
package org.dalnovan.common.payment;

import io.lanrara.common.enumeration.EnumType;

/**
 * How an order is paid (or what a payment line records).
 */
public class PaymentType extends EnumType<PaymentType> {

    private static final long serialVersionUID = 1L;

    public static final PaymentType CREDIT_CARD = new PaymentType("CREDIT_CARD", "Credit Card");
    public static final PaymentType COD = new PaymentType("COD", "Collect On Delivery");
    public static final PaymentType CUSTOMER_CREDIT = new PaymentType("CUSTOMER_CREDIT", "Customer Credit");
    public static final PaymentType GIFT_CARD = new PaymentType("GIFT_CARD", "Gift Card");
    public static final PaymentType CHARGED = new PaymentType("CHARGED", "Charged");
    public static final PaymentType REFUNDED = new PaymentType("REFUNDED", "Refunded");

    public PaymentType() {
    }

    public PaymentType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
