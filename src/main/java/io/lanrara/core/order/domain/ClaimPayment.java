package io.lanrara.core.order.domain;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ClaimPaymentType;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.PaymentTransaction;

/**
 * A payment line of a claim: the amount of one payment type given back to (REFUNDED) or charged
 * to (CHARGED) the customer, with the transaction that carried it out.
 */
public interface ClaimPayment extends Serializable {

    ClaimPaymentType getClaimPaymentType();

    void setClaimPaymentType(ClaimPaymentType claimPaymentType);

    PaymentType getPaymentType();

    void setPaymentType(PaymentType paymentType);

    Money getAmount();

    void setAmount(Money amount);

    Money getRefundedAmount();

    Money getChargedAmount();

    ClaimPayment clone();

    Long getId();

    /**
     * The claim this line belongs to. Claim.getClaimPaymentMap sums its lines per payment type.
     */
    Claim getClaim();

    PaymentTransaction getClaimPaymentTransaction();

    void setId(Long id);

    void setClaim(Claim claim);

    void setClaimPaymentTransaction(PaymentTransaction claimPaymentTransaction);

    /**
     * Whether the line gives money back to the customer.
     */
    default boolean isRefund() {
        // CHARGED lines and lines of any other type are not refunds.
        return EnumTypeUtil.equals(getClaimPaymentType(), ClaimPaymentType.REFUNDED);
    }

}
