package io.lanrara.core.credit.service;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceRequest;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceResult;
import io.lanrara.core.credit.domain.dto.CreditSyncResult;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.extension.CreditTransactionExtensionHandler;
import io.lanrara.core.credit.service.extension.CreditTransactionExtensionManager;
import io.lanrara.core.credit.service.provider.CreditSyncManager;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.CreditEndpointType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCreditTransactionService")
public class CreditTransactionServiceImpl implements CreditTransactionService {

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmCreditTransactionExtensionManager")
    protected CreditTransactionExtensionManager extensionManager;

    @Resource(name = "rcmCreditSyncManager")
    protected CreditSyncManager creditSyncManager;

    // ----------------------------------------------
    // sync with external
    //

    @Override
    public CreditDTO balanceWithNoTransactions(Customer customer, CreditType creditType) throws CreditOperationException {
        // This check dereferences the customer, so a null customer fails with a
        // NullPointerException here.
        if (!customer.isActiveUser()) {
            throw new CreditOperationException(CreditOperationErrorType.CUSTOMER_IS_INACTIVE);
        }

        final Credit credit = creditService.findCredit(customer, creditType);

        if (credit == null) {
            throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
        }

        // The transaction list is not requested, but paging is still built from the current
        // request because balance expects a non-null Paging.
        return balance(credit.getAccountNumber(), customer, false, null, null,
                new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }

    @Override
    public CreditDTO balance(String accountNumber, Customer customer, boolean includeTransactions, Paging paging) throws CreditOperationException {
        return balance(accountNumber, customer, includeTransactions, null, null, paging);
    }

    @Override
    public CreditDTO balance(String accountNumber, Customer customer, boolean includeTransactions, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) throws CreditOperationException {
        final Credit credit = creditService.findCreditByAccountNumber(accountNumber);
        // 크레딧계정이 현재 유저에게 속해있는 크레딧인지 여부를 확인
        validate(credit, customer);

        // null : 이 크레딧은 외부 동기화 시스템을 통해서 관리되는 크레딧이 아니므로 내부 데이터로 조회한다.
        final CreditSyncBalanceResult result = creditSyncManager.balance(
                new CreditSyncBalanceRequest(credit, availableAt, availableUntil, includeTransactions, paging));

        final CreditDTO creditDTO;
        // A non-null result means the credit is managed externally, and its DTO replaces the
        // internal figures.
        if (result != null) {
            creditDTO = result.getResult();
            if (result.isShouldSyncInternalCredit()) {
                syncInternalCreditBalance(credit, creditDTO);
            }
        } else if (includeTransactions) {
            Integer transactionTotalCount = creditService.getCreditTransactionCount(credit, availableAt, availableUntil);
            // The total must be set before init so that paging can clamp the page window to the
            // real count.
            paging.setTotalCount(transactionTotalCount);
            paging.init();

            final List<CreditTransaction> transactions = creditService.getCreditTransactions(credit, availableAt, availableUntil, paging);
            creditDTO = new CreditDTO(credit, true).withPaging(paging);
            creditDTO.withCreditTransactions(transactions);
        } else {
            creditDTO = new CreditDTO(credit, true);
        }

        creditDTO.withReadBalanceDate(LocalDateTime.now());
        return creditDTO;
    }

    /**
     * The internal balance is moved to match the external amount with a SYNC transaction. The
     * request's final false flag keeps this correction from being sent back out again. Example: an
     * internal balance of 100 against an external one of 70 records a subtract of 30.
     */
    private void syncInternalCreditBalance(Credit credit, CreditDTO creditDTO) throws CreditOperationException {
        if (!credit.getAmount().equals(creditDTO.getAmount())) {
            if (credit.getAmount().greaterThan(creditDTO.getAmount())) {
                // 내부 크레딧상태를 subtract
                CreditOperationRequest subtractRequest = new CreditOperationRequest(
                        credit.getAccountNumber(),
                        CreditSubtractType.SYNC,
                        credit.getAmount().subtract(creditDTO.getAmount()).getAmount(),
                        credit.getCurrency(),
                        false
                );
                subtract(subtractRequest);
            } else if (credit.getAmount().lessThan(creditDTO.getAmount())) {
                // 내부 크레딧 상태를 deposit
                CreditOperationRequest addRequest = new CreditOperationRequest(
                        credit.getAccountNumber(),
                        CreditAddType.SYNC,
                        creditDTO.getAmount().subtract(credit.getAmount()).getAmount(),
                        credit.getCurrency(),
                        false
                );
                deposit(addRequest);
            }
        }
    }

    /**
     * 해당 크레딧이 유저의 것인지를 확인한다.
     */
    private void validate(Credit credit, Customer customer) throws CreditOperationException {
        if (credit == null) {
            throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
        }

        // The ownership check applies only to customer-assigned types. For these the credit is
        // expected to have a customer, since a null owner would throw here.
        if (credit.getCreditType().isAssignCustomer() && !credit.getCustomer().equals(customer)) {
            throw new CreditOperationException(CreditOperationErrorType.NOT_OWNED_CUSTOMER);
        }
    }

    // ----------------------------------------------
    // Credit operations
    //

    @Override
    @Transactional("rcmTransactionManager")
    public CreditOperationResult deposit(CreditOperationRequest request) throws CreditOperationException {
        return depositOrSubtractCredit(request);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CreditOperationResult subtract(CreditOperationRequest request) throws CreditOperationException {
        return depositOrSubtractCredit(request);
    }

    /**
     * <pre>
     * 1. giftcard 를 referenceNumber 값으로 조회하여, 외부 시스템이 싱크 하는지 등의 체크는 누가해야 하는가에 대한 고려가 필요함.
     * 1-1. 그리고 이 로직은 redeem 로직보다는 commerce gift card module 에서 수행해야 할 것 같음
     * 2. 혹시 redeem 이 realtime 이 아니고, 차감 후 차감발생한 금액만큼을 외부 시스템에게 전송해야 하는지 여부를 확인해야함.
     * 3. customer account credit 에 charging 을 해주는 역할
     * 4. 외부 연동이 발생하는 경우 동기화 결과에 따라 내부 처리를 계속할지 결정
     * </pre>
     *
     * @param request
     */
    @Override
    @Transactional("rcmTransactionManager")
    public CreditOperationResult redeem(CreditOperationRequest request) throws CreditOperationException {
        // NOTE
        // request account 의 경우는 redeem 대상이 되는 것을 영향을 미치는 cause 데이터가 담길 수 있는 account number 이다.
        // customer 의 경우는 최종적(charging 되어야할 customer)에 대한 데이터를 담고 있다.

        // client 에서 돌고있는 gift card 번호에 대해서, 현재 시스템에서 소유하고 있는지 여부를 확인, 그리고 external 시스템과 연동함으로써 얻게된 값에 따라서 내부 처리를 계속할지에 대한 여부를 확인함.
        final Credit giftCard = getCreditFromRequest(request);

        // The gift card's external id is attached so the sync manager can target that card. If
        // internal processing should not continue, the external result is returned as is.
        final CreditSyncResult syncResult = creditSyncManager.sync(request.withExternalId(giftCard.getExternalId()));
        if (syncResult.isShouldInternalProcess()) {
            // The sync result may rewrite the request, for example its amount or its customer, and
            // everything after this line uses that rewritten request.
            request = syncResult.getResult().getRequest();
        } else {
            return syncResult.getResult();
        }

        Credit credit = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, request.getCurrency(), request.getCustomer());

        // 1. giftCard 에 대한 pre redeem 처리
        CreditOperationResult result = new CreditOperationResult(request, giftCard);
        // The pre-redeem result is replaced only when a handler reports that it handled the call.
        // Both the deposit and the subtract below still use the gift card's balance as read before
        // the hook ran.
        ExtensionResultHolder<CreditOperationResult> erh = new ExtensionResultHolder<CreditOperationResult>().withResult(result);

        ExtensionResultStatusType types = ((CreditTransactionExtensionHandler) extensionManager.getProxy()).preRedeem(erh, request);
        if (!types.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            result = erh.getResult();
        }

        // 2. customer credit set
        deposit(new CreditOperationRequest(credit.getAccountNumber(), CreditAddType.REDEEM, giftCard.getAmount().getAmount(), credit.getCurrency()));

        // 3. giftCard credit subtract
        subtract(new CreditOperationRequest(giftCard.getAccountNumber(), CreditSubtractType.REDEEM, giftCard.getAmount().getAmount(), giftCard.getCurrency()));

        // The returned result describes the customer credit, not the gift card.
        CreditOperationResult postResult = new CreditOperationResult(request, credit);
        erh = new ExtensionResultHolder<CreditOperationResult>().withResult(postResult);

        types = ((CreditTransactionExtensionHandler)extensionManager.getProxy()).postRedeem(erh);
        if (!types.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            postResult = erh.getResult();
        }

        return postResult;
    }

    /**
     * <pre>
     * 크레딧 입금 또는 출금 처리
     * CreditAddType, CreditSubtractType 각각에 대한 처리 및 연관된 처리(트랜잭션 등록, 확장 핸들러, 웹훅 등...)가 이루어진다.
     * </pre>
     *
     * @param request
     */
    protected CreditOperationResult depositOrSubtractCredit(CreditOperationRequest request) throws CreditOperationException {
        final Credit credit = getCreditFromRequest(request);

        // Sync requests from syncInternalCreditBalance turn this off, which keeps the correction
        // from recursing outward.
        if (request.isShouldSyncExternal()) {
            final CreditSyncResult syncResult = creditSyncManager.sync(request.withExternalId(credit.getExternalId()));
            if (!syncResult.isShouldInternalProcess()) {
                return syncResult.getResult();
            }
            request = syncResult.getResult().getRequest();
        }

        CreditOperationResult result = new CreditOperationResult(request, credit);
        ExtensionResultHolder<CreditOperationResult> erh = new ExtensionResultHolder<CreditOperationResult>().withResult(result);

        ExtensionResultStatusType types;
        // Any process type other than ADD is treated as a subtract.
        if (request.getCreditProcessType().equals(CreditProcessType.ADD)) {
            types = ((CreditTransactionExtensionHandler) extensionManager.getProxy()).preDeposit(erh, request);
        } else {
            types = ((CreditTransactionExtensionHandler) extensionManager.getProxy()).preSubtract(erh, request);
        }
        if (!types.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            result = erh.getResult();
        }

        // CRUD 로그 저장 - 발생된 트랜잭션을 XREF로 참조
        saveCreditTransaction(request, result);

        // CREDIT UPDATE
        result.setCredit(creditService.refresh(credit));
        
        // The post hooks run on a new holder, and their status is not checked. Whatever result the
        // holder has afterwards is the one returned.
        erh = new ExtensionResultHolder<CreditOperationResult>().withResult(result);

        CreditEndpointType endpointType;
        if (request.getCreditProcessType().equals(CreditProcessType.ADD)) {
            endpointType = CreditEndpointType.CREDIT_DEPOSITED;
            ((CreditTransactionExtensionHandler) extensionManager.getProxy()).postDeposit(erh);
        } else {
            endpointType = CreditEndpointType.CREDIT_SUBTRACTED;
            ((CreditTransactionExtensionHandler) extensionManager.getProxy()).postSubtract(erh);
        }

        // hook submit
        final CreditTransaction transaction = creditService.findCreditTransctionById(result.getCreditTransactionId());

        // The event carries the transaction as it was reloaded by the id that
        // saveCreditTransaction set on the result.
        final WebhookCoreEvent event = WebhookCoreEvent.event(endpointType, transaction);
        event.raise();

        return erh.getResult();
    }

    private Credit getCreditFromRequest(CreditOperationRequest request) throws CreditOperationException {
        final Credit credit = creditService.findCreditByAccountNumber(request.getAccountNumber());
        if (credit == null) {
            throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
        }
        return credit;
    }

    // ----------------------------------------------
    // CREDIT TRANSACTION CRUD
    //

    /**
     * <pre>
     * 크레딧 트랜잭션 저장
     * - 이미 계산된 크레딧 객체와 요청되었던 동작 객체들에 대한 아래의 데이터를 이용하여 CREDIT_TRANSACTION 와 CREDIT_TRANSACTION_XREF 테이블에 데이터를 생성한다:
     *      AVAILABLE_AT            크레딧 가용 시작 시간
     *      AVAILABLE_UNTIL         크레딧 가용 종료 시간
     *      AMOUNT                  차감/입금된 금액
     *      CAUSE                   이 거래 #예약거래 Id#주문 Id#환불 Id 와 같은 형식으로 cause 값이 들어갈 수 있다.
     *      CREDIT_TRANSACTION_XREF
     *          PARENT_TRANSACTION  #예약거래 에 대해서 특정 차감 거래 데이터 예약거래 ID에 대해
     *          TRANSACTION         CREDIT_TRANSACTION create_id
     * </pre>
     * @param request
     * @param result
     */
    private void saveCreditTransaction(CreditOperationRequest request, CreditOperationResult result) throws CreditOperationException {
        // The credit is taken from the result, which a pre-hook may have replaced. The amount and
        // cause are taken from the result's request, while the process type and dates are taken
        // from the original request.
        Credit credit = result.getCredit();

        CreditTransaction transaction = creditService.createTransaction();
        transaction.setAmount(result.getRequest().getAmount());
        transaction.setCause(result.getRequest().getCause());
        transaction.setCredit(credit);
        transaction.setCreditProcessType(request.getCreditProcessType().getType());
        transaction.setDescription(request.getDescription());

        if (request.getAvailableAt() != null) {
            transaction.setAvailableAt(request.getAvailableAt());
        }

        // The expiration-day count takes priority over an explicit availableUntil. For example, 30
        // days gives the start of the current day plus 30 days.
        if (request.getExpirationDays() != null) {
            LocalDateTime availableUntil = LocalDateTimeUtil.getStartOfDay(null)
                    .plusDays(request.getExpirationDays());
            transaction.setAvailableUntil(availableUntil);
        } else if (request.getAvailableUntil() != null) {
            transaction.setAvailableUntil(request.getAvailableUntil());
        }

        // 만약 작업이 부모 트랜잭션에게 영향을 주었다면 해당 내용을 기록하기 위해서 XREF 데이터를 쌓는다.
        setCreditTransactionXrefs(result, transaction);

        transaction = creditService.save(transaction);
        result.setCreditTransactionId(transaction.getId());
    }

    private void setCreditTransactionXrefs(CreditOperationResult result, CreditTransaction transaction) {
        // 이 트랜잭션으로 영향받은 부모 트랜잭션들을 연관관계에 걸어준다
        if (MapUtils.isNotEmpty(result.getAffectTransactions())) {

            // Each map entry is a parent transaction id mapped to the amount this transaction took
            // from it.
            for (Map.Entry<Long, BigDecimal> entry : result.getAffectTransactions().entrySet()) {
                final CreditTransaction parentTransaction = creditService.findCreditTransctionById(entry.getKey());

                final CreditTransactionXref xref = creditService.createCreditTransactionXref();
                xref.setParentCreditTransaction(parentTransaction);
                xref.setCreditTransaction(transaction);
                xref.setAmount(entry.getValue());

                transaction.addCreditTransactionXref(xref);
            }
        }
    }


}
