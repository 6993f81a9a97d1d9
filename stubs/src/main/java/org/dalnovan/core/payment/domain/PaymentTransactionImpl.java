// Stand-in for the framework's payment domain: written from how this code calls it.
package org.dalnovan.core.payment.domain;

import io.lanrara.common.enumeration.EnumType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "DN_PAYMENT_TRANSACTION")
public class PaymentTransactionImpl implements PaymentTransaction {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PAYMENT_TX_ID")
    protected Long id;

    @ManyToOne(targetEntity = OrderPaymentImpl.class)
    @JoinColumn(name = "ORDER_PAYMENT_ID")
    protected OrderPayment orderPayment;

    @ManyToOne(targetEntity = PaymentTransactionImpl.class)
    @JoinColumn(name = "PARENT_TX_ID")
    protected PaymentTransaction parentTransaction;

    @Column(name = "AMOUNT", precision = 19, scale = 5)
    protected BigDecimal amount;

    @Column(name = "TRANSACTION_TYPE")
    protected String type;

    @Column(name = "SUCCESS")
    protected Boolean success = false;

    @Column(name = "ARCHIVED")
    protected Boolean archived = false;

    @Column(name = "RAW_RESPONSE", length = 4000)
    protected String rawResponse;

    @Column(name = "CUSTOMER_IP_ADDRESS")
    protected String customerIpAddress;

    @Column(name = "DATE_RECORDED")
    protected LocalDateTime date = LocalDateTime.now();

    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "DN_TRANS_ADDITNL_FIELDS", joinColumns = @JoinColumn(name = "PAYMENT_TX_ID"))
    @MapKeyColumn(name = "FIELD_NAME")
    @Column(name = "FIELD_VALUE", length = 2000)
    protected Map<String, String> additionalFields = new HashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    @Override
    public void setOrderPayment(OrderPayment orderPayment) {
        this.orderPayment = orderPayment;
    }

    @Override
    public PaymentTransaction getParentTransaction() {
        return parentTransaction;
    }

    @Override
    public void setParentTransaction(PaymentTransaction parentTransaction) {
        this.parentTransaction = parentTransaction;
    }

    @Override
    public Money getAmount() {
        return amount == null ? null : new Money(amount);
    }

    @Override
    public void setAmount(Money amount) {
        this.amount = amount == null ? null : amount.getAmount();
    }

    @Override
    public PaymentTransactionType getType() {
        return EnumType.getInstance(PaymentTransactionType.class, type);
    }

    @Override
    public void setType(PaymentTransactionType type) {
        this.type = type == null ? null : type.getType();
    }

    @Override
    public Boolean getSuccess() {
        return Boolean.TRUE.equals(success);
    }

    @Override
    public void setSuccess(Boolean success) {
        this.success = success;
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
    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    @Override
    public String getCustomerIpAddress() {
        return customerIpAddress;
    }

    @Override
    public void setCustomerIpAddress(String customerIpAddress) {
        this.customerIpAddress = customerIpAddress;
    }

    @Override
    public LocalDateTime getDate() {
        return date;
    }

    @Override
    public void setDate(LocalDateTime date) {
        this.date = date;
    }

    @Override
    public Map<String, String> getAdditionalFields() {
        return additionalFields;
    }

    @Override
    public void setAdditionalFields(Map<String, String> additionalFields) {
        this.additionalFields = additionalFields;
    }

    @Override
    public PaymentTransaction clone(PaymentTransaction target) {
        target.setAmount(getAmount());
        target.setSuccess(getSuccess());
        target.setRawResponse(getRawResponse());
        target.setCustomerIpAddress(getCustomerIpAddress());
        target.setDate(getDate());
        target.setAdditionalFields(new HashMap<>(additionalFields));
        return target;
    }
}
