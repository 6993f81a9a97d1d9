/*
 * Payment gateway that pays from and returns to credit balances. Authorize-and-capture subtracts
 * credit as a PURCHASE, refund and void deposit it back as a REFUND, and authorize, capture and
 * reverse-authorize throw UnsupportedOperationException. The three supported calls all go through
 * process. It resolves the order currency once and builds one CreditOperationRequest per credit on
 * the request. It runs each request through the credit transaction service, drops a session-cached
 * balance for that credit type, and turns the result into a successful PaymentResponseDTO. A
 * failed credit operation is logged and rethrown as PaymentException, which ends the loop, so
 * later credits in the list are not processed.
 */
package io.lanrara.core.payment.service.gateway.credit;

import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.CreditDTO;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionService;
import org.dalnovan.common.util.BLCRequestUtils;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("rcmCreditPaymentGatewayTransactionService")
public class CreditPaymentGatewayTransactionServiceImpl implements PaymentGatewayTransactionService {

    private static final Logger log = LoggerFactory.getLogger(CreditPaymentGatewayTransactionServiceImpl.class);

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    @Resource(name = "blCurrencyService")
    protected BroadleafCurrencyService currencyService;

    /**
     * Prefix of every unsupported-operation message; the transaction type's code is appended to
     * it.
     */
    private static final String DO_NOT_SUPPORT_EXCEPTION = "CreditPaymentGateway DO NOT SUPPORT ";

    @Override
    public PaymentResponseDTO authorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        // UnsupportedOperationException is unchecked, so a caller that catches only
        // PaymentException will not catch it here.
        throw new UnsupportedOperationException(DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.AUTHORIZE.getType());
    }

    public PaymentResponseDTO capture(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        throw new UnsupportedOperationException(DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.CAPTURE.getType());
    }

    @Override
    public PaymentResponseDTO authorizeAndCapture(PaymentRequestDTO paymentRequestDTO) throws PaymentException {

        // Debits the credit balance in a single step; no separate authorization hold is placed.
        return this.process(CreditProcessType.SUBTRACT, PaymentTransactionType.AUTHORIZE_AND_CAPTURE, paymentRequestDTO);
    }

    public PaymentResponseDTO reverseAuthorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        throw new UnsupportedOperationException(DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.REVERSE_AUTH.getType());
    }

    @Override
    public PaymentResponseDTO refund(PaymentRequestDTO paymentRequestDTO) throws PaymentException {

        return this.process(CreditProcessType.ADD, PaymentTransactionType.REFUND, paymentRequestDTO);
    }

    public PaymentResponseDTO voidPayment(PaymentRequestDTO paymentRequestDTO) throws PaymentException {

        // Void takes the same ADD path as refund, so the amount goes back as a REFUND deposit;
        // only the transaction type on the response says VOID.
        return this.process(CreditProcessType.ADD, PaymentTransactionType.VOID, paymentRequestDTO);
    }

    /**
     * <p>
     *     Add 또는 Subtract 처리
     * </p>
     *
     * @param processType Process Type
     * @param paymentTransactionType PaymentTransaction Type
     * @param paymentRequestDTO 결제 요청 DTO
     * @return 결제 요청에 대한 결과 데이터
     * @throws PaymentException 결제 실패
     */
    private PaymentResponseDTO process(CreditProcessType processType, PaymentTransactionType paymentTransactionType, PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        List<PaymentResponseDTO> responseDTOs = new ArrayList<>();
        // Looked up once and shared by every credit's request, so all credits are handled in the
        // order's currency.
        BroadleafCurrency currency =
                currencyService.findCurrencyByCode(paymentRequestDTO.getOrderCurrencyCode());
        // A null credit list is treated as empty, so the loop simply does not run.
        for (CreditDTO<PaymentRequestDTO> creditDTO : CollectionUtils.emptyIfNull(paymentRequestDTO.getAllCredits())) {
            // Each credit's type string is resolved to a PaymentType, which the response for that
            // credit carries.
            PaymentType paymentType = PaymentType.getInstance(PaymentType.class, creditDTO.getCreditType());
            // The amount is the credit's own amount where it carries one, so each credit is charged
            // or refunded only its share; a credit without one takes the transaction total.
            BigDecimal amount = new BigDecimal(creditDTO.getAmount() != null
                    ? creditDTO.getAmount() : paymentRequestDTO.getTransactionTotal());
            // ADD builds a REFUND add request; any other process type falls to the else branch and
            // builds a PURCHASE subtract request.
            CreditOperationRequest request;
            if (processType.equals(CreditProcessType.ADD))
                request = new CreditOperationRequest(creditDTO.getAccountNumber(), CreditAddType.REFUND, amount, currency);
            else
                request = new CreditOperationRequest(creditDTO.getAccountNumber(), CreditSubtractType.PURCHASE, amount, currency);
            // The order id travels with the request as an attribute rather than as a constructor
            // argument.
            request.addAttribute("orderId", paymentRequestDTO.getOrderId());
            CreditOperationResult result;
            try {
                // This branch must test the same condition as the request construction above, so
                // that a REFUND request is deposited and a PURCHASE request is subtracted.
                if (processType.equals(CreditProcessType.ADD))
                    result = this.creditTransactionService.deposit(request);
                else
                    result = this.creditTransactionService.subtract(request);

                // Runs only after the operation succeeded, inside the try block; it swallows its
                // own errors, so the catch below only ever sees credit failures.
                this.evictCachedCreditBalanceIfNeeded(result);
            } catch (CreditOperationException e) {
                // The message reports the amount that was requested.
                String message = "Failed to " + processType.getFriendlyType() + " payment"
                        + "\n" + "Credit AccountNumber : " + creditDTO.getAccountNumber()
                        + "\n" + "Amount : " + amount
                        + "\n" + "CreditType : " + creditDTO.getCreditType();
                log.warn(message);
                // The CreditOperationException is kept as the cause, so callers can still inspect
                // the credit-side reason.
                throw new PaymentException(message, e);
            }
            PaymentResponseDTO dto = this.getSucceedPaymentResponseDTO(paymentTransactionType, paymentType, result);
            responseDTOs.add(dto);
        }
        // Only the first credit's response is returned; the rest are built but dropped. With no
        // credits the list is empty and get(0) throws IndexOutOfBoundsException.
        return responseDTOs.get(0);
    }

    /**
     * Removes the session attribute named CREDIT- followed by the credit type of the result, when
     * one is present. Any exception is printed and swallowed, so a session problem never fails a
     * payment that has already gone through.
     */
    private void evictCachedCreditBalanceIfNeeded(CreditOperationResult result) {
        try {
            Object cachedCredit = BLCRequestUtils.getSessionAttributeIfOk("CREDIT-" + result.getCredit().getCreditType());
            if (cachedCredit != null) {
                BLCRequestUtils.removeSessionAttributeIfOk("CREDIT-" + result.getCredit().getCreditType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     *     PaymentResponseDTO 생성
     * </p>
     * <p>
     *     Credit 결제에 대한 aquirer normalizer 는 구현하지 않음
     * </p>
     *
     * @param paymentTransactionType PaymentTransaction Type
     * @param paymentType Payment Type
     * @param result Operation result
     * @return 결제 요청에 대한 결과 데이터
     */
    private PaymentResponseDTO getSucceedPaymentResponseDTO(
            PaymentTransactionType paymentTransactionType,
            PaymentType paymentType,
            CreditOperationResult result
    ) {
        // Every response is tagged with the CREDIT gateway, whatever payment type the credit maps
        // to.
        PaymentResponseDTO dto = new PaymentResponseDTO(paymentType, PaymentGatewayType.CREDIT);
        // Falls back to CUSTOMER_CREDIT when the result's credit carries no type.
        CreditType creditType = CreditType.CUSTOMER_CREDIT;
        if (result.getCredit().getCreditType() != null) {
            creditType = result.getCredit().getCreditType();
        }
        // The amount is the one that was requested, not a figure read back from the credit. The
        // transaction id is the credit transaction's id, which links the payment to the credit
        // ledger entry.
        dto.successful(Boolean.TRUE)
                .amount(new Money(result.getRequest().getAmount()))
                .paymentTransactionType(paymentTransactionType)
                .credit(creditType.getType())
                .accountNumber(result.getCredit().getAccountNumber())
                .transactionId(result.getCreditTransactionId())
                .done();
        return dto;
    }
}
