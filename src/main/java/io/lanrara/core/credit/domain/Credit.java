package io.lanrara.core.credit.domain;

import io.lanrara.core.credit.domain.type.CreditType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 적립 계정
 * <p>
 * An account of credit (customer credit, gift card...) in one currency. Its balance is derived from
 * its transactions: what was added less what was subtracted, counting only active transactions
 * available now.
 */
public interface Credit extends Serializable {

    /**
     * Null until the credit is first saved.
     */
    Long getId();

    void setId(Long id);

    CreditType getCreditType();

    /**
     * Takes the type's string key, e.g. {@code CreditType.CUSTOMER_CREDIT.getType()}.
     */
    void setCreditType(String creditType);

    /**
     * Doubles as the external id, so changing it changes how an outside system finds this credit.
     */
    String getAccountNumber();

    void setAccountNumber(String accountNumber);

    BroadleafCurrency getCurrency();

    void setCurrency(BroadleafCurrency currency);

    Customer getCustomer();

    void setCustomer(Customer customer);

    /**
     * 적립 잔액
     */
    Money getAmount();

    /**
     * The added side of the balance. Together with getAvailableSubtracted it gives getAmount, and
     * both count only active transactions available now.
     */
    BigDecimal getAvailableAdded();

    BigDecimal getAvailableSubtracted();

    BigDecimal getAdjustAmount();

    void setAdjustAmount(BigDecimal adjustAmount);

    Money getMinimumLimitAmount();

    void setMinimumLimitAmount(Money minimumLimitAmount);

    /**
     * The transactions the balance is derived from.
     */
    List<CreditTransaction> getCreditTransactions();

    void setCreditTransactions(List<CreditTransaction> creditTransactions);

    /**
     * The id an outside credit system knows this credit by; the account number serves as that id.
     */
    String getExternalId();

    /**
     * The account number already serves as the external id, so a separate value is not kept.
     */
    default void setExternalId(String externalId) {
    }
}
