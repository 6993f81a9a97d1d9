package io.lanrara.core.credit.domain.dto;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A balance inquiry of a credit towards the outside system that keeps it, with the window and the
 * paging of the transactions asked for.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class CreditSyncBalanceRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Credit credit;

    /**
     * The window of transactions asked for. It goes together with includeTransactions and paging.
     */
    private LocalDateTime availableAt;

    private LocalDateTime availableUntil;

    private boolean includeTransactions;

    /**
     * Pages the transactions only, so it matters only when includeTransactions is set.
     */
    private Paging paging;

    public CreditSyncBalanceRequest(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil, boolean includeTransactions, Paging paging) {
        this.credit = credit;
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;
        this.includeTransactions = includeTransactions;
        this.paging = paging;
    }
}
