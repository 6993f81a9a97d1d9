// Stand-in for the framework's payment DTOs: written from how this code calls it.
package org.dalnovan.common.payment.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;

/**
 * What the caller needs to send a customer to an external gateway: the gateway, the configuration
 * alias, the payment type, the amount and the gateway's parameters.
 */
public class PaymentGatewayRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected PaymentGatewayType gatewayType;
    protected String configAlias;
    protected PaymentType paymentType;
    protected Money amount;
    protected Map<String, String> parameters = new HashMap<>();

    public PaymentGatewayType getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(PaymentGatewayType gatewayType) {
        this.gatewayType = gatewayType;
    }

    public String getConfigAlias() {
        return configAlias;
    }

    public void setConfigAlias(String configAlias) {
        this.configAlias = configAlias;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public Money getAmount() {
        return amount;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
