// Stand-in for the framework's payment domain: written from how this code calls it.
package org.dalnovan.core.payment.domain;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;

public interface PaymentTransaction extends Serializable {

    Long getId();

    void setId(Long id);

    OrderPayment getOrderPayment();

    void setOrderPayment(OrderPayment orderPayment);

    PaymentTransaction getParentTransaction();

    void setParentTransaction(PaymentTransaction parentTransaction);

    Money getAmount();

    void setAmount(Money amount);

    PaymentTransactionType getType();

    void setType(PaymentTransactionType type);

    Boolean getSuccess();

    void setSuccess(Boolean success);

    boolean isArchived();

    void setArchived(boolean archived);

    /**
     * Not archived.
     */
    boolean isActive();

    String getRawResponse();

    void setRawResponse(String rawResponse);

    String getCustomerIpAddress();

    void setCustomerIpAddress(String customerIpAddress);

    LocalDateTime getDate();

    void setDate(LocalDateTime date);

    Map<String, String> getAdditionalFields();

    void setAdditionalFields(Map<String, String> additionalFields);

    /**
     * Copies amount, success, raw response, ip address, date and additional fields onto the
     * given transaction and returns it.
     */
    PaymentTransaction clone(PaymentTransaction target);
}
