package io.lanrara.core.credit.domain.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The balance an outside system gave for a credit; when shouldSyncInternalCredit is set the
 * internal balance is moved to match it.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class CreditSyncBalanceResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Can carry an error instead of a balance, so check hasError before reading the amount.
     */
    private CreditDTO result;

    /**
     * When false, the outside balance is only reported and the internal transactions stay as they
     * are.
     */
    private boolean shouldSyncInternalCredit;

    public CreditSyncBalanceResult(CreditDTO result, boolean shouldSyncInternalCredit) {
        this.result = result;
        this.shouldSyncInternalCredit = shouldSyncInternalCredit;
    }
}
