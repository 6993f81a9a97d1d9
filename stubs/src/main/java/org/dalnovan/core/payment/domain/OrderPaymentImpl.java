// Stand-in for the framework's payment domain: written from how this code calls it.
package org.dalnovan.core.payment.domain;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.order.service.dto.ProratedOrderPaymentDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "DN_ORDER_PAYMENT")
public class OrderPaymentImpl implements OrderPayment {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ORDER_PAYMENT_ID")
    protected Long id;

    @ManyToOne(targetEntity = OrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    protected Order order;

    @Column(name = "AMOUNT", precision = 19, scale = 5)
    protected BigDecimal amount;

    @Column(name = "ORIGIN_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal originAmount;

    @Column(name = "REFERENCE_NUMBER")
    protected String referenceNumber;

    @Column(name = "PAYMENT_TYPE")
    protected String type;

    @Column(name = "GATEWAY_TYPE")
    protected String gatewayType;

    @Column(name = "ARCHIVED")
    protected Boolean archived = false;

    /**
     * Kept serialized.
     */
    @Lob
    @Column(name = "PRORATED_ORDER_PAYMENT")
    protected ProratedOrderPaymentDTO proratedOrderPayment;

    @OneToMany(mappedBy = "orderPayment", targetEntity = PaymentTransactionImpl.class, cascade = CascadeType.ALL)
    @OrderBy("id")
    protected List<PaymentTransaction> transactions = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public Money getAmount() {
        return amount == null ? null : new Money(amount);
    }

    @Override
    public void setAmount(Money amount) {
        this.amount = amount == null ? null : amount.getAmount();
        if (this.originAmount == null) {
            this.originAmount = this.amount;
        }
    }

    @Override
    public Money getOriginAmount() {
        return originAmount == null ? null : new Money(originAmount);
    }

    @Override
    public void setOriginAmount(Money originAmount) {
        this.originAmount = originAmount == null ? null : originAmount.getAmount();
    }

    @Override
    public String getReferenceNumber() {
        return referenceNumber;
    }

    @Override
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    @Override
    public PaymentType getType() {
        return EnumType.getInstance(PaymentType.class, type);
    }

    @Override
    public void setType(PaymentType type) {
        this.type = type == null ? null : type.getType();
    }

    @Override
    public PaymentGatewayType getGatewayType() {
        return EnumType.getInstance(PaymentGatewayType.class, gatewayType);
    }

    @Override
    public void setGatewayType(PaymentGatewayType gatewayType) {
        this.gatewayType = gatewayType == null ? null : gatewayType.getType();
    }

    @Override
    public boolean isArchived() {
        return Boolean.TRUE.equals(archived);
    }

    @Override
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    @Override
    public boolean isActive() {
        return !isArchived();
    }

    @Override
    public boolean isConfirmed() {
        for (PaymentTransaction transaction : transactions) {
            if (transaction.isActive() && Boolean.TRUE.equals(transaction.getSuccess())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LocalDateTime getLastDate() {
        LocalDateTime last = null;
        for (PaymentTransaction transaction : transactions) {
            if (transaction.getDate() != null && (last == null || transaction.getDate().isAfter(last))) {
                last = transaction.getDate();
            }
        }
        return last;
    }

    @Override
    public ProratedOrderPaymentDTO getProratedOrderPayment() {
        return proratedOrderPayment;
    }

    @Override
    public void setProratedOrderPayment(ProratedOrderPaymentDTO proratedOrderPayment) {
        this.proratedOrderPayment = proratedOrderPayment;
    }

    @Override
    public List<PaymentTransaction> getTransactions() {
        return transactions;
    }

    @Override
    public void setTransactions(List<PaymentTransaction> transactions) {
        this.transactions = transactions;
    }

    @Override
    public void addTransaction(PaymentTransaction transaction) {
        if (!transactions.contains(transaction)) {
            transactions.add(transaction);
        }
        transaction.setOrderPayment(this);
    }

    @Override
    public OrderPayment clone(OrderPayment target, Money amount) {
        target.setType(getType());
        target.setGatewayType(getGatewayType());
        target.setReferenceNumber(getReferenceNumber());
        target.setAmount(amount);
        target.setOriginAmount(amount);
        return target;
    }
}
