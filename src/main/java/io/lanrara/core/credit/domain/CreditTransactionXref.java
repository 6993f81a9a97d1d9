package io.lanrara.core.credit.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 크레딧 적용 이력 Xref
 * <p>
 * The amount a transaction took from (or gave back to) a parent transaction.
 */
public interface CreditTransactionXref extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * The transaction the amount was taken from or given back to.
     */
    CreditTransaction getParentCreditTransaction();

    void setParentCreditTransaction(CreditTransaction parentCreditTransaction);

    CreditTransaction getCreditTransaction();

    void setCreditTransaction(CreditTransaction creditTransaction);

    /**
     * Only the part booked against this parent, not the whole amount of the transaction.
     */
    BigDecimal getAmount();

    void setAmount(BigDecimal amount);
}
