package io.lanrara.core.credit.domain.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import org.dalnovan.common.payment.PaymentType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An amount of a credit account applied to an order as a payment of the given payment type.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class CreditPaymentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private PaymentType paymentType;

    private String accountNumber;

    /**
     * A plain amount with no currency attached. It is read in the one currency of the account
     * named by accountNumber.
     */
    private BigDecimal amount;

    public CreditPaymentDTO(PaymentType paymentType, String accountNumber, BigDecimal amount) {
        this.paymentType = paymentType;
        this.accountNumber = accountNumber;
        this.amount = amount;
    }
}
