/*
 * Declares the persisted shape of a refund restriction for one payment gateway provider. It holds
 * what the restriction leads to, the period unit and the comparison it uses, an amount, an MVEL
 * expression and an error message. The three type-valued properties take the EnumType subclasses
 * from the type package, and the other properties are boxed values, each with a getter and a
 * setter.
 */
package io.lanrara.core.payment.domain;

import io.lanrara.core.payment.domain.type.RefundRestrictConditionType;
import io.lanrara.core.payment.domain.type.RefundRestrictPeriodType;
import io.lanrara.core.payment.domain.type.RefundRestrictType;

import java.io.Serializable;

/**
 * A rule that restricts refunds of a payment gateway: period, amount condition and partial claims.
 */
public interface PaymentRefundRestrict extends Serializable {

    /**
     * Primitive counterpart of getPartialClaimable; how a null Boolean maps to true or false is
     * left to the implementation.
     */
    boolean isPartialClaimable();

    /**
     * Primitive counterpart of getConditional, with the null mapping likewise left to the
     * implementation.
     */
    boolean isConditioanl();

    RefundRestrictType getRefundRestrictType();

    void setRefundRestrictType(RefundRestrictType refundRestrictType);

    RefundRestrictPeriodType getRefundRestrictPeriodType();

    void setRefundRestrictPeriodType(RefundRestrictPeriodType refundRestrictPeriodType);

    RefundRestrictConditionType getRefundRestrictConditionType();

    void setRefundRestrictConditionType(RefundRestrictConditionType refundRestrictConditionType);

    Long getId();

    String getName();

    Boolean getConditional();

    Integer getRefundRestrictAmount();

    String getMvelExpression();

    Boolean getPartialClaimable();

    String getErrorMessage();

    String getPaymentGatewayProvider();

    void setId(Long id);

    void setName(String name);

    void setConditional(Boolean conditional);

    void setRefundRestrictAmount(Integer refundRestrictAmount);

    void setMvelExpression(String mvelExpression);

    void setPartialClaimable(Boolean partialClaimable);

    void setErrorMessage(String errorMessage);

    void setPaymentGatewayProvider(String paymentGatewayProvider);

}
