package io.lanrara.core.credit.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 크레딧 변경이력
 * <p>
 * One deposit (ADD) or subtraction (SUBTRACT) of a credit, available from availableAt until
 * availableUntil (either open when null). Once saved a transaction is not modified.
 */
public interface CreditTransaction extends Serializable {

    Long getId();

    void setId(Long id);

    Credit getCredit();

    void setCredit(Credit credit);

    /**
     * The CreditProcessType key: ADD or SUBTRACT.
     */
    String getCreditProcessType();

    void setCreditProcessType(String creditProcessType);

    BigDecimal getAmount();

    void setAmount(BigDecimal amount);

    Boolean isConfirmed();

    void setConfirmed(Boolean confirmed);

    /**
     * The add or subtract type key the transaction was made for, e.g. REFUND or PURCHASE.
     */
    String getCause();

    void setCause(String cause);

    String getDescription();

    void setDescription(String description);

    /**
     * Null leaves the start of the window open. If the end is null too, the transaction is
     * available at any time.
     */
    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);

    /**
     * Only active transactions count toward the credit's balance. This is a Boolean, so it can be
     * null as well as true or false.
     */
    Boolean getActive();

    void setActive(Boolean active);

    Boolean getArchived();

    void setArchived(Boolean archived);

    /**
     * Links to the parent transactions this one took amounts from or gave back to.
     */
    List<CreditTransactionXref> getCreditTransactionXrefs();

    void setCreditTransactionXrefs(List<CreditTransactionXref> creditTransactionXrefs);

    void addCreditTransactionXref(CreditTransactionXref xref);
}
