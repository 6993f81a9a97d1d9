/*
 * Presents one order payment for a response: type, reference number, payment time, original and
 * remaining amounts, and a flat map of extra string attributes. create builds it from an
 * OrderPayment, merging the additional fields of its successful transactions into the attributes;
 * the with and add methods let callers build or adjust one by hand.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.ToString;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;

@ToString
public class PaymentDTO implements Serializable {
    private LocalDateTime paidAt;
    private String referenceNumber;
    private PaymentType paymentType;
    /**
     * Amounts start at ZERO and attributes empty, so a DTO built by hand returns null from these
     * getters only if a with method passed null.
     */
    private Money originAmount = Money.ZERO;
    private Money remainAmount = Money.ZERO;
    private Map<String,String> attributes = new HashMap<>();

    public PaymentDTO withPaidAt(LocalDateTime paidAt) {
        this.paidAt = paidAt;
        return this;
    }

    public PaymentDTO withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    public PaymentDTO withPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public PaymentDTO withRemainAmount(Money remainAmount) {
        this.remainAmount = remainAmount;
        return this;
    }

    public PaymentDTO withOriginAmount(Money originAmount) {
        this.originAmount = originAmount;
        return this;
    }

    public PaymentDTO withAttributes(Map<String,String> attributes) {
        this.attributes = attributes;
        return this;
    }

    public PaymentDTO addAttribute(String key, String value) {
        // Recreates the map after withAttributes(null) cleared it, so adding still works.
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        attributes.put(key, value);
        return this;
    }

    public static PaymentDTO create(OrderPayment payment) {
        // The payment's amount becomes remainAmount and its last date becomes paidAt.
        PaymentDTO paymentDTO = new PaymentDTO()
                .withPaymentType(payment.getType())
                .withRemainAmount(payment.getAmount())
                .withOriginAmount(payment.getOriginAmount())
                .withReferenceNumber(payment.getReferenceNumber())
                .withPaidAt(payment.getLastDate());
        Map<String,String> attributes = new HashMap<>();
        for(PaymentTransaction transaction : payment.getTransactions()) {
            // Only successful transactions contribute, and a key seen again overwrites the earlier
            // value in transaction order: successes with {a: 1} and {a: 3} around a failed one
            // with {b: 2} give {a: 3}.
            if (transaction.getSuccess() && MapUtils.isNotEmpty(transaction.getAdditionalFields())) {
                for(Map.Entry<String,String> entry : transaction.getAdditionalFields().entrySet()) {
                    attributes.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // An empty merge keeps the default empty map instead of replacing it.
        if (MapUtils.isNotEmpty(attributes)) {
            paymentDTO.withAttributes(attributes);
        }
        return paymentDTO;
    }

    public LocalDateTime getPaidAt() {
        return paidAt;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public Money getOriginAmount() {
        return originAmount;
    }

    public Money getRemainAmount() {
        return remainAmount;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
