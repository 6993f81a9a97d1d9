/*
 * Holds one payment type's share of a prorated amount: the type, the order payment it belongs to
 * and the amount. It can be built with the all-args constructor in field order or with the chained
 * with* setters.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ProratedPaymentItemDTO implements Serializable {

    /**
     * ProratedPaymentDTO.addPayment uses this field's getType() as the map key, so it must be set
     * before a share is added.
     */
    protected PaymentType paymentType;

    protected Long orderPaymentId;

    protected Money amount;

    public ProratedPaymentItemDTO withPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public ProratedPaymentItemDTO withOrderPaymentId(Long orderPaymentId) {
        this.orderPaymentId = orderPaymentId;
        return this;
    }

    public ProratedPaymentItemDTO withAmount(Money amount) {
        this.amount = amount;
        return this;
    }
}
