/*
 * JPA entity for a payment refund restriction rule, stored in T_PAYMENT_REFUND_RESTRICT with
 * joined inheritance and kept in the read-write second-level cache region blStandardElements. The
 * three enum-like fields are stored as their string type codes. Their typed getters resolve the
 * code through EnumTypeUtil, and their setters store getType() or null. The two Boolean flags are
 * nullable columns: the interface methods isPartialClaimable and isConditioanl read null as false,
 * while getConditional and getPartialClaimable return the raw value. The AdminPresentation
 * annotations set the field order, visibility, tooltips and defaults shown in admin forms.
 */
package io.lanrara.core.payment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.payment.domain.type.RefundRestrictConditionType;
import io.lanrara.core.payment.domain.type.RefundRestrictPeriodType;
import io.lanrara.core.payment.domain.type.RefundRestrictType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PAYMENT_REFUND_RESTRICT")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blStandardElements")
public class PaymentRefundRestrictImpl implements PaymentRefundRestrict {

    /**
     * The value comes from the IdGenerator named PaymentRefundRestrict for the RESTRICT_ID column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PaymentRefundRestrict", columnName = "RESTRICT_ID")
    protected Long id;

    /**
     * NAME is declared not-null but hidden in the admin, so code must set it before the entity is
     * persisted.
     */
    @Column(name = "NAME", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String name;

    /**
     * The admin form defaults this to true, but a row can still hold null, which isConditioanl
     * reads as false.
     */
    @Column(name = "CONDITIONAL")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_Conditional",
            tooltip = "PaymentRefundRestrictImpl_Conditional_Tooltip",
            order = 1000, prominent = true, gridOrder = 1000,
            defaultValue = "true", requiredOverride = RequiredOverride.REQUIRED)
    protected Boolean conditional;

    /**
     * Holds the RefundRestrictPeriodType code. The admin offers values from the enumeration class
     * named here.
     */
    @Column(name = "PERIOD_TYPE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictPeriodType",
            order = 3000, prominent = true, gridOrder = 3000,
            tooltip = "PaymentRefundRestrictImpl_RefundRestrictPeriodType_Tooltip",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.core.payment.domain.type.RefundRestrictPeriodType")
    protected String refundRestrictPeriodType;

    /**
     * The admin default is 1, and at order 5000 this field appears after the condition type at
     * 4000, although it is declared first.
     */
    @Column(name = "EXP_AMOUNT")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictExpAmount",
            order = 5000, prominent = true, gridOrder = 5000, defaultValue = "1")
    protected Integer refundRestrictAmount;

    /**
     * Holds the RefundRestrictConditionType code. It is ordered at 4000 in the admin, before the
     * amount.
     */
    @Column(name = "EXP_TYPE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictExpType",
            order = 4000, prominent = true, gridOrder = 4000,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            tooltip = "PaymentRefundRestrictImpl_RefundRestrictExpType_Tooltip",
            broadleafEnumeration = "io.lanrara.core.payment.domain.type.RefundRestrictConditionType")
    protected String refundRestrictConditionType;

    /**
     * Holds the RefundRestrictType code, which is required in the admin and defaults to
     * REFUND_ACCOUNT there.
     */
    @Column(name = "RESTRICT_TYPE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictType",
            order = 6000, prominent = true,
            tooltip = "PaymentRefundRestrictImpl_RefundRestrictType_Tooltip",
            gridOrder = 6000, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            defaultValue = "REFUND_ACCOUNT",
            broadleafEnumeration = "io.lanrara.core.payment.domain.type.RefundRestrictType",
            requiredOverride = RequiredOverride.REQUIRED)
    protected String refundRestrictType;

    /**
     * Shares order 8000 with errorMessage, so the admin does not fix which of the two appears
     * first.
     */
    @Column(name = "MVEL_EXPRESSION")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_MvelExpression", order = 8000)
    protected String mvelExpression;

    /**
     * The admin default is true, yet a stored null reads as not claimable through
     * isPartialClaimable.
     */
    @Column(name = "PARTIAL_CLAIMABLE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_PartialClaimable",
            order = 7000, prominent = true,
            tooltip = "PaymentRefundRestrictImpl_PartialClaimable_Tooltip",
            defaultValue = "true", requiredOverride = RequiredOverride.REQUIRED)
    protected Boolean partialClaimable;

    @Column(name = "ERROR_MESSAGE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_ErrorMessage", order = 8000, prominent = true,
            tooltip = "PaymentRefundRestrictImpl_ErrorMessage_Tooltip",
            requiredOverride = RequiredOverride.REQUIRED)
    protected String errorMessage;

    /**
     * An indexed plain string column with no admin presentation, so it is set only through code.
     */
    @Column(name = "PAYMENT_GATEWAY_PROVIDER_ID")
    @IndexField
    protected String paymentGatewayProvider;

    @Override
    public boolean isPartialClaimable() {
        // BooleanUtils.toBoolean turns null into false, so a missing value never counts as
        // claimable.
        return BooleanUtils.toBoolean(partialClaimable);
    }

    @Override
    public boolean isConditioanl() {
        return BooleanUtils.toBoolean(conditional);
    }

    @Override
    public RefundRestrictType getRefundRestrictType() {
        // Converts the stored code back to its RefundRestrictType through EnumTypeUtil.
        return (RefundRestrictType) EnumTypeUtil.getEnumType(RefundRestrictType.class, refundRestrictType);
    }

    @Override
    public void setRefundRestrictType(RefundRestrictType refundRestrictType) {
        // Passing null clears the column instead of keeping the old code.
        if (refundRestrictType != null) {
            this.refundRestrictType = refundRestrictType.getType();
        } else {
            this.refundRestrictType = null;
        }
    }

    @Override
    public RefundRestrictPeriodType getRefundRestrictPeriodType() {
        return (RefundRestrictPeriodType) EnumTypeUtil.getEnumType(RefundRestrictPeriodType.class, refundRestrictPeriodType);
    }

    @Override
    public void setRefundRestrictPeriodType(RefundRestrictPeriodType refundRestrictPeriodType) {
        if (refundRestrictPeriodType != null) {
            this.refundRestrictPeriodType = refundRestrictPeriodType.getType();
        } else {
            this.refundRestrictPeriodType = null;
        }
    }

    @Override
    public RefundRestrictConditionType getRefundRestrictConditionType() {
        return (RefundRestrictConditionType) EnumTypeUtil.getEnumType(RefundRestrictConditionType.class, refundRestrictConditionType);
    }

    @Override
    public void setRefundRestrictConditionType(RefundRestrictConditionType refundRestrictConditionType) {
        if (refundRestrictConditionType != null) {
            this.refundRestrictConditionType = refundRestrictConditionType.getType();
        } else {
            this.refundRestrictConditionType = null;
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the raw column value, which may be null, unlike isConditioanl.
     */
    public Boolean getConditional() {
        return conditional;
    }

    @Override
    public Integer getRefundRestrictAmount() {
        return refundRestrictAmount;
    }

    @Override
    public String getMvelExpression() {
        return mvelExpression;
    }

    /**
     * Returns the raw column value, which may be null, unlike isPartialClaimable.
     */
    public Boolean getPartialClaimable() {
        return partialClaimable;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getPaymentGatewayProvider() {
        return paymentGatewayProvider;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setConditional(final Boolean conditional) {
        this.conditional = conditional;
    }

    @Override
    public void setRefundRestrictAmount(final Integer refundRestrictAmount) {
        this.refundRestrictAmount = refundRestrictAmount;
    }

    @Override
    public void setMvelExpression(final String mvelExpression) {
        this.mvelExpression = mvelExpression;
    }

    @Override
    public void setPartialClaimable(final Boolean partialClaimable) {
        this.partialClaimable = partialClaimable;
    }

    @Override
    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void setPaymentGatewayProvider(final String paymentGatewayProvider) {
        this.paymentGatewayProvider = paymentGatewayProvider;
    }

}
