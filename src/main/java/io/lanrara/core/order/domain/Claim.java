package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimPaymentType;
import io.lanrara.core.order.service.type.ClaimType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

/**
 * A cancel or return request against a placed order: its items, the amounts refunded and the
 * payment lines that carried the refund.
 */
public interface Claim extends Serializable, AuditCreated, AuditUpdated, ExternalId, SiteAware {

    Money getRefundAmount();

    void setRefundAmount(Money refundAmount);

    Money getRefundSubTotal();

    void setRefundSubTotal(Money refundSubTotal);

    ClaimType getClaimType();

    void setClaimType(ClaimType claimType);

    DeviceType getDeviceType();

    void setDeviceType(DeviceType deviceType);

    Money getRefundFulfillmentCharge();

    void setRefundFulfillmentCharge(Money refundFulfillmentCharge);

    boolean isEntireProcess();

    boolean isProcessed();

    Long getId();

    String getClaimNumber();

    PlacedOrder getPlacedOrder();

    ClaimReason getClaimReason();

    String getReason();

    Boolean getEntireProcess();

    List<ClaimItem> getClaimItems();

    List<ClaimPayment> getClaimPayments();

    void setId(Long id);

    void setClaimNumber(String claimNumber);

    void setPlacedOrder(PlacedOrder placedOrder);

    void setClaimReason(ClaimReason claimReason);

    void setReason(String reason);

    void setEntireProcess(Boolean entireProcess);

    void setClaimItems(List<ClaimItem> claimItems);

    void setClaimPayments(List<ClaimPayment> claimPayments);

    /**
     * Whether the claim counts: a cancel counts once it was carried out normally; a return
     * overrides this with its own rule.
     */
    default boolean isAvailable() {
        return isProcessed();
    }

    /**
     * The amounts of the payment lines of the given kind, summed per payment type.
     */
    default Map<PaymentType, Money> getClaimPaymentMap(ClaimPaymentType claimPaymentType) {
        // A LinkedHashMap keeps payment types in the order their first line appears.
        Map<PaymentType, Money> payments = new LinkedHashMap<>();
        // No payment lines gives an empty map, never null.
        if (getClaimPayments() != null) {
            for (ClaimPayment payment : getClaimPayments()) {
                // Lines with no amount, or of another claim payment type, are skipped. A null
                // claimPaymentType throws once a line with an amount is reached.
                if (payment.getAmount() == null || !claimPaymentType.equals(payment.getClaimPaymentType())) {
                    continue;
                }
                Money sum = payments.get(payment.getPaymentType());
                // For example, two lines of one payment type for 3000 and 2000 give one entry of
                // 5000.
                payments.put(payment.getPaymentType(), sum == null ? payment.getAmount() : sum.add(payment.getAmount()));
            }
        }
        return payments;
    }

}
