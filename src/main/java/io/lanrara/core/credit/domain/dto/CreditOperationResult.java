package io.lanrara.core.credit.domain.dto;

import io.lanrara.core.credit.domain.Credit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The outcome of a credit operation: the request as it was carried out, the credit afterwards, the
 * id of the transaction written and the parent transactions it affected (id to amount).
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class CreditOperationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private CreditOperationRequest request;

    private Credit credit;

    private Long creditTransactionId;

    /**
     * A LinkedHashMap keeps the parents in the order they were first affected.
     */
    private Map<Long, BigDecimal> affectTransactions = new LinkedHashMap<>();

    public CreditOperationResult(CreditOperationRequest request, Credit credit) {
        this.request = request;
        this.credit = credit;
    }

    public CreditOperationResult addAffectTransaction(Long parentTransactionId, BigDecimal amount) {
        // The setter can leave the map null, so it is rebuilt before adding.
        if (affectTransactions == null) {
            affectTransactions = new LinkedHashMap<>();
        }
        // Amounts for the same parent are summed. For example, 3000 and then 2000 for parent 7
        // gives 7 → 5000.
        affectTransactions.merge(parentTransactionId, amount, BigDecimal::add);
        return this;
    }
}
