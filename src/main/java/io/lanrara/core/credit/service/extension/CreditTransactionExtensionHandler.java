/*
 * Declares optional hooks around credit deposit, subtract and redeem transactions, one run before
 * and one after each operation. Every default returns NOT_HANDLED, so an implementation overrides
 * only the stages it needs. Pre hooks receive the request and a result holder, post hooks receive
 * only the holder, and any of them may throw CreditOperationException.
 */
package io.lanrara.core.credit.service.extension;

import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.exception.CreditOperationException;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * 크레딧 트랜젝션 진행시, 이 핸들러가 처리한다.
 * <p>
 * 입금(deposit), 차감(subtract), 사용(redeem) 각각에 대해 pre, post 타입의 훅을 제공한다.
 * <p>
 * 실제 처리는 자식(Implementor)에서 오버라이딩하여 진행
 */
public interface CreditTransactionExtensionHandler extends ExtensionHandler {
    /**
     * Pre hooks see the incoming request before the operation runs; returning NOT_HANDLED reports
     * that this handler did nothing.
     */
    default ExtensionResultStatusType preDeposit(ExtensionResultHolder<CreditOperationResult> erh, CreditOperationRequest request) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType preSubtract(ExtensionResultHolder<CreditOperationResult> erh, CreditOperationRequest request) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType preRedeem(ExtensionResultHolder<CreditOperationResult> erh, CreditOperationRequest request) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Post hooks get no request, so anything they need must come from the result holder.
     */
    default ExtensionResultStatusType postDeposit(ExtensionResultHolder<CreditOperationResult> erh) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType postSubtract(ExtensionResultHolder<CreditOperationResult> erh) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType postRedeem(ExtensionResultHolder<CreditOperationResult> erh) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * 기본 true
     */
    default boolean isEnabled() {
        return true;
    }
}
