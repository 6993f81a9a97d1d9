/*
 * Carries the order, payment choices and user-defined fields through the checkout workflow,
 * together with an error holder that activities can replace to signal failure.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.exception.error.ErrorDTO;

import java.util.Map;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.core.order.domain.Order;

public class CheckoutSeed implements CheckoutResponse {

    protected Order order;
    protected PaymentType paymentType;
    protected String paymentConfigAlias;
    /**
     * Set only by the constructor; the class has no setter for it.
     */
    protected Map<String, Object> userDefinedFields;
    /**
     * Starts as an empty ErrorDTO rather than null, so getError returns a holder until something
     * replaces it.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected PaymentGatewayRequestDTO paymentGatewayRequestDTO;

    public CheckoutSeed(Order order, Map<String, Object> userDefinedFields) {
        this.order = order;
        this.userDefinedFields = userDefinedFields;
    }

    /**
     * Any status above 203 counts as an error. A status of 200 or 203 gives false, while 204 or
     * 400 gives true; a null error never counts as one.
     */
    public boolean isError() {
        return error != null && error.getStatus() > 203;
    }

    /**
     * Fluent form of setError, returning this so the call can be chained.
     */
    public CheckoutSeed withErrorDTO(ErrorDTO error) {
        this.error = error;
        return this;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    /**
     * CompleteOrderActivity compares this with cash on delivery to choose the reserved outcome.
     */
    public PaymentType getPaymentType() {
        return paymentType;
    }

    public String getPaymentConfigAlias() {
        return paymentConfigAlias;
    }

    public Map<String, Object> getUserDefinedFields() {
        return userDefinedFields;
    }

    public ErrorDTO getError() {
        return error;
    }

    public PaymentGatewayRequestDTO getPaymentGatewayRequestDTO() {
        return paymentGatewayRequestDTO;
    }

    public void setOrder(final Order order) {
        this.order = order;
    }

    public void setPaymentType(final PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentConfigAlias(final String paymentConfigAlias) {
        this.paymentConfigAlias = paymentConfigAlias;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setPaymentGatewayRequestDTO(final PaymentGatewayRequestDTO paymentGatewayRequestDTO) {
        this.paymentGatewayRequestDTO = paymentGatewayRequestDTO;
    }

}
