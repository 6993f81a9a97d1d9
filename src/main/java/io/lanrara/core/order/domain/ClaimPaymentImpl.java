/*
 * Holds a single refund or charge line of a claim: the planned amount, the kind of claim payment,
 * the payment method type and a link to the PaymentTransaction that carries it out. Both type
 * fields are stored as strings and converted to and from their enum types on each access.
 * getRefundedAmount and getChargedAmount ignore the stored amount and report the linked
 * transaction's amount. They do so only when the claim payment type matches and the transaction is
 * active.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.order.service.type.ClaimPaymentType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.domain.PaymentTransactionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 환불 내역.
 *
 * 클레임 처리 중 환불 내역, 클레임 요청 시 미리 계산해 두었다가 환불 처리 시점에 해당 정보로 환불한다
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_REFUND")
@Description(name = "환불 내역",
        comment = "클레임 처리 중 환불 내역, 클레임 요청 시 미리 계산해 두었다가 환불 처리 시점에 해당 정보로 환불한다")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE,
        region = "blOrderElements")
@AdminPresentationClass(friendlyName = "RefundPaymentImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "",
                mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
public class ClaimPaymentImpl implements ClaimPayment {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RefundPayment", columnName = "REFUND_ID")
    protected Long id;

    /**
     * Claim
     */
    @ManyToOne(targetEntity = ClaimImpl.class, optional = false)
    @JoinColumn(name = "CLAIM_ID")
    @AdminPresentation(excluded = true)
    @Description(name = "Claim ID", comment = "매핑된 Claim 정보")
    protected Claim claim;

    /**
     * Claim Type 에 따라서 환불, 충전일 수도 있으므로.
     */
    @Column(name = "CLAIM_PAYMENT_TYPE")
    @AdminPresentation(friendlyName = "ClaimPaymentImpl_ClaimPaymentType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.core.order.service.type.ClaimPaymentType",
            prominent = true,
            gridOrder = 900)
    protected String claimPaymentType;

    // Stored as the PaymentType's type string; getPaymentType converts it back with a null
    // default.
    @Column(name = "PAYMENT_TYPE")
    @AdminPresentation(friendlyName = "ClaimPaymentImpl_PaymentType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "org.dalnovan.common.payment.PaymentType",
            prominent = true,
            gridOrder = 1000)
    protected String paymentType;

    // The amount planned when the claim is made; what was actually refunded or charged comes from
    // the linked transaction instead.
    @Column(name = "AMOUNT")
    @AdminPresentation(friendlyName = "ClaimPaymentImpl_Amount",
            order = 200,
            prominent = true,
            gridOrder = 2000)
    protected BigDecimal amount;

    /**
     * 여기 대응되는 사후 PaymentTransaction 정보가 생성되어야 함
     */
    @ManyToOne(targetEntity = PaymentTransactionImpl.class)
    @JoinColumn(name = "CLAIMED_TRANSACTION_ID")
    @AdminPresentation(friendlyName = "ClaimPaymentImpl_PaymentTransaction",
            order = 300)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "type")
    @Description(name = "PaymentTransaction Id", comment = "매핑된 PaymentTransaction 정보")
    protected PaymentTransaction claimPaymentTransaction;


    @Override
    public ClaimPaymentType getClaimPaymentType() {
        return EnumTypeUtil.getEnumType(ClaimPaymentType.class, this.claimPaymentType);
    }

    @Override
    public void setClaimPaymentType(ClaimPaymentType claimPaymentType) {
        this.claimPaymentType = EnumTypeUtil.getType(claimPaymentType);
    }

    // Passes null as the default, so a missing or unmatched stored string comes back as null
    // rather than some fallback type.
    @Override
    public PaymentType getPaymentType() {
        return EnumTypeUtil.getEnumType(PaymentType.class, this.paymentType, null);
    }

    // A null type clears the column; otherwise only its type string is kept, which getPaymentType
    // maps back.
    @Override
    public void setPaymentType(PaymentType paymentType) {
        if (paymentType == null) {
            this.paymentType = null;
        } else {
            this.paymentType = paymentType.getType();
        }
    }

    @Override
    public Money getAmount() {
        return MoneyUtil.getMoney(this.amount);
    }

    // Null clears the column; otherwise the raw BigDecimal of the Money is stored as is.
    @Override
    public void setAmount(Money amount) {
        if (amount == null) {
            this.amount = null;
        } else {
            this.amount = amount.getAmount();
        }
    }

    // Only REFUNDED lines report anything, and then only through an active transaction: a REFUNDED
    // line whose active transaction is 30 yields 30, the same line with an inactive or missing
    // transaction yields ZERO, and a CHARGED line yields ZERO.
    @Override
    public Money getRefundedAmount() {
        if (!EnumTypeUtil.equals(getClaimPaymentType(), ClaimPaymentType.REFUNDED)) {
            return Money.ZERO;
        }
        return (claimPaymentTransaction != null && claimPaymentTransaction.isActive())
                ? claimPaymentTransaction.getAmount()
                : Money.ZERO;
    }

    // Mirrors getRefundedAmount for CHARGED lines, so one record contributes to at most one of the
    // two totals as long as its type matches only one of them.
    @Override
    public Money getChargedAmount() {
        if (!EnumTypeUtil.equals(getClaimPaymentType(), ClaimPaymentType.CHARGED)) {
            return Money.ZERO;
        }
        return (claimPaymentTransaction != null && claimPaymentTransaction.isActive())
                ? claimPaymentTransaction.getAmount()
                : Money.ZERO;
    }

    // Shallow copy through the setters: the clone shares the source's claim and transaction and
    // keeps its id, while both type fields pass through the enum conversions.
    @Override
    public ClaimPayment clone() {
        ClaimPayment cloned = new ClaimPaymentImpl();
        cloned.setClaim(getClaim());
        cloned.setPaymentType(getPaymentType());
        cloned.setAmount(getAmount());
        cloned.setId(getId());
        cloned.setClaimPaymentTransaction(getClaimPaymentTransaction());
        cloned.setClaimPaymentType(getClaimPaymentType());

        return cloned;
    }


    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Claim getClaim() {
        return claim;
    }

    @Override
    public PaymentTransaction getClaimPaymentTransaction() {
        return claimPaymentTransaction;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setClaim(final Claim claim) {
        this.claim = claim;
    }

    @Override
    public void setClaimPaymentTransaction(final PaymentTransaction claimPaymentTransaction) {
        this.claimPaymentTransaction = claimPaymentTransaction;
    }
}
