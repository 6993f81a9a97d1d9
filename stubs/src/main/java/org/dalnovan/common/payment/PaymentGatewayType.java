// Stand-in for the framework's payment types: written from how this code calls it.
package org.dalnovan.common.payment;

import io.lanrara.common.enumeration.EnumType;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway a payment goes through; external ones are run outside the shop.
 */
public class PaymentGatewayType extends EnumType<PaymentGatewayType> {

    private static final long serialVersionUID = 1L;

    public static final PaymentGatewayType CREDIT = new PaymentGatewayType("CREDIT", "Credit", false);
    public static final PaymentGatewayType PASSTHROUGH = new PaymentGatewayType("PASSTHROUGH", "Pass Through", false);
    public static final PaymentGatewayType EXTERNAL = new PaymentGatewayType("EXTERNAL", "External Gateway", true);

    private boolean external;

    public PaymentGatewayType() {
    }

    public PaymentGatewayType(String type, String friendlyType, boolean external) {
        super(type, friendlyType);
        this.external = external;
    }

    public boolean isExternal() {
        return external;
    }

    public static List<PaymentGatewayType> getExternalPaymentGateways() {
        List<PaymentGatewayType> result = new ArrayList<>();
        for (EnumType type : getTypes(PaymentGatewayType.class)) {
            if (((PaymentGatewayType) type).isExternal()) {
                result.add((PaymentGatewayType) type);
            }
        }
        return result;
    }
}
