package io.lanrara.core.credit.service.provider;

import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceRequest;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceResult;
import io.lanrara.core.credit.domain.dto.CreditSyncResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 외부 크레딧 시스템 동기화 관리자
 * <p>
 * Stands between the credit operations and the outside credit systems that may keep a credit. No
 * outside system is connected here, so every credit is one kept inside: a balance inquiry answers
 * null (the internal data is read) and an operation goes on internally with its request unchanged.
 */
@Service("rcmCreditSyncManager")
public class CreditSyncManager {

    private static final Logger log = LoggerFactory.getLogger(CreditSyncManager.class);

    /**
     * The balance an outside system keeps for the credit, or null when the credit is kept inside.
     */
    public CreditSyncBalanceResult balance(CreditSyncBalanceRequest request) {
        // A null request or credit skips the log and still answers null.
        if (log.isDebugEnabled() && request != null && request.getCredit() != null) {
            log.debug("Credit {} is kept inside; balance read from internal data", request.getCredit().getAccountNumber());
        }
        // Null tells callers to read the balance from internal data, so every caller must handle a
        // null answer.
        return null;
    }

    /**
     * Syncs the operation with the outside system keeping the credit; for a credit kept inside the
     * operation goes on internally with the same request.
     */
    public CreditSyncResult sync(CreditOperationRequest request) {
        // A null request is not rejected. It yields a result whose request is null.
        if (log.isDebugEnabled() && request != null) {
            log.debug("Credit {} is kept inside; {} processed internally", request.getAccountNumber(), request.getCreditSyncType());
        }
        // The credit is left null and the request is passed through unchanged, so the internal
        // operation carries on exactly as requested.
        return new CreditSyncResult(true, new CreditOperationResult(request, null));
    }
}
