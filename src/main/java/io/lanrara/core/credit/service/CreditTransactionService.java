package io.lanrara.core.credit.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

public interface CreditTransactionService {

    /**
     * <pre>
     * - 사용 가능한 크레딧을 조회하고, 조회된 크레딧의 트랜잭션은 조회하지 않을 때 사용할 수 있다.
     *
     * @param customer
     * @param creditType
     * @return
     */
    CreditDTO balanceWithNoTransactions(Customer customer, CreditType creditType) throws CreditOperationException;

    /**
     * <pre>
     * - 사용 가능한 크레딧(가용된 크레딧에 한해서, 트랜잭션이 페이징 처리되어있음)
     *
     * @param accountNumber
     * @param customer
     * @param includeTransactions 해당 크레딧의 트랜잭션을 조회할지 여부
     * @param paging
     * @return
     */
    CreditDTO balance(String accountNumber, Customer customer, boolean includeTransactions, Paging paging) throws CreditOperationException;

    /**
     * <pre>
     * - 사용 가능한 크레딧(기간 에 대한 가용된 크레딧에 한해서, 트랜잭션이 페이징 처리되어있음)
     *
     * availableAt, availableUntil 이 둘 모두 null이어도 조회가 가능하다.
     *
     * @param accountNumber
     * @param customer
     * @param includeTransactions 해당 크레딧의 트랜잭션을 조회할지 여부
     * @param availableAt 트랜잭션 가용 시작일
     * @param availableUntil 트랜잭션 가용 종료일
     * @param paging
     * @return
     */
    CreditDTO balance(String accountNumber, Customer customer, boolean includeTransactions, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) throws CreditOperationException;

    /**
     * <pre>
     * - 크레딧 입금처리
     * - 로깅 및 웹훅 등 부가적인 처리들이 이루어진다.
     *
     * @param request
     */
    CreditOperationResult deposit(CreditOperationRequest request) throws CreditOperationException;

    /**
     * <pre>
     * - 크레딧 차감처리
     * - 로깅 및 웹훅 등 부가적인 처리들이 이루어진다.
     *
     * @param request
     */
    CreditOperationResult subtract(CreditOperationRequest request) throws CreditOperationException;

    /**
     * <pre>
     * - 기프트카드 크레딧의 잔액을 고객 크레딧으로 전환한다
     *
     * @param request
     * @return
     */
    CreditOperationResult redeem(CreditOperationRequest request) throws CreditOperationException;



}
