package io.lanrara.core.credit.domain.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The answer of the credit sync: whether the operation goes on with the internal data, and the
 * result, whose request is the one to carry on with (an outside system may have rewritten it).
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class CreditSyncResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to true, so a result built with the no-arg constructor lets the operation go on
     * internally.
     */
    private boolean shouldInternalProcess = true;

    /**
     * Null after the no-arg constructor. The request to carry on with is read from here.
     */
    private CreditOperationResult result;

    public CreditSyncResult(boolean shouldInternalProcess, CreditOperationResult result) {
        this.shouldInternalProcess = shouldInternalProcess;
        this.result = result;
    }
}
