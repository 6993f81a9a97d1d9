/*
 * Exposes credit data to templates under the variable name credit. It looks up a customer's credit
 * balance by type or by account number, checks whether that balance covers an amount, and picks an
 * applied credit payment out of a map. Balance lookups read their date range from the current
 * request's parameters and pass the current customer to the transaction service. Any
 * CreditOperationException is turned into a DTO carrying only the error type instead of being
 * thrown.
 */
package io.lanrara.core.credit.web.expression;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.dto.CreditOperationError;
import io.lanrara.core.credit.domain.dto.CreditPaymentDTO;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.profile.core.service.CustomerUtil;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.util.BLCRequestUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component
public class CreditVariableExpression implements BroadleafVariableExpression {
    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    public String getName() {
        return "credit";
    }

    public CreditDTO getCreditByType(String type) {
        try {
            // Each successful lookup is also stored in the session under CREDIT- followed by the
            // type, so type POINT is stored as CREDIT-POINT.
            String cachedCreditType = "CREDIT-" + type;

            // Resolves the customer's credit of that type, then reloads it by account number so
            // the returned DTO uses the request-driven date range and default paging.
            Credit credit = creditService.getCreditForCustomer(type);
            CreditDTO dto = getCreditByAccountNumber(credit.getAccountNumber());
            BLCRequestUtils.setSessionAttributeIfOk(cachedCreditType, dto);
            return dto;
        } catch (CreditOperationException e) {
            return getErrorCreditDTO(e);
        }
    }

    public boolean hasMoney(String type, Money money) {
        CreditDTO dto = getCreditByType(type);
        // A lookup that yields no DTO or no amount counts as insufficient rather than failing.
        if (dto == null || dto.getAmount() == null) {
            return false;
        }
        return dto.getAmount().greaterThanOrEqual(money);
    }

    public boolean hasMoneyAmount(String type, BigDecimal amount) {
        return hasMoney(type, new Money(amount));
    }

    public boolean hasMoneyAmount(String type, String amount) {
        return hasMoney(type, new Money(amount));
    }

    public CreditDTO getCreditByAccountNumber(@Nullable String accountNumber, int page, int pageSize, int pageListSize) {
        return getCreditByAccountNumber(accountNumber, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize));
    }

    public CreditDTO getCreditByAccountNumber(String accountNumber) {
        return getCreditByAccountNumber(accountNumber, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }

    public CreditDTO getCreditByAccountNumber(String accountNumber, Paging paging) {
        try {
            HttpServletRequest request = BroadleafRequestContext.getBroadleafRequestContext().getRequest();

            // defaultString returns its first argument when that is not null, so startDate takes
            // precedence over availableAt and endDate over availableUntil.
            String requestAvailableAt = StringUtils.defaultString(request.getParameter("startDate"), request.getParameter("availableAt"));
            String requestAvailableUntil = StringUtils.defaultString(request.getParameter("endDate"), request.getParameter("availableUntil"));

            // The upper bound is moved to the end of its day so transactions on the last day are
            // included.
            LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(LocalDateTimeUtil.parseSafe(requestAvailableUntil));
            // Without a start date, the window defaults to the one month ending at availableUntil.
            LocalDateTime availableAt = StringUtils.isNotBlank(requestAvailableAt) ? LocalDateTimeUtil.parseSafe(requestAvailableAt) : availableUntil.minusMonths(1L);

            return creditTransactionService.balance(
                accountNumber,
                CustomerUtil.getCustomer(),
                true,
                availableAt,
                availableUntil,
                paging
            );
        } catch (CreditOperationException e) {
            return getErrorCreditDTO(e);
        }
    }

    public CreditPaymentDTO getCreditPayments(@Nullable Map<String, List<CreditPaymentDTO>> appliedCreditMap, String paymentTypeStr, String accountNumber) {
        // A null type string falls back to CUSTOMER_CREDIT; any other string is resolved through
        // PaymentType.getInstance.
        PaymentType paymentType = paymentTypeStr == null ? PaymentType.CUSTOMER_CREDIT : PaymentType.getInstance(PaymentType.class, paymentTypeStr);
        // With no applied credits or no account number, a zero-amount payment for the resolved
        // type is returned, the same fallback used when nothing matches below.
        if (MapUtils.isEmpty(appliedCreditMap) || accountNumber == null) {
            return new CreditPaymentDTO(paymentType, accountNumber, BigDecimal.ZERO);
        }

        // 결제 타입이 지정되지 않은 경우 기본 크레딧 타입으로 조회
        String paymentTypeKey = paymentTypeStr == null ? paymentType.getType() : paymentTypeStr;

        for (Map.Entry<String, List<CreditPaymentDTO>> entry : appliedCreditMap.entrySet()) {
            String creditType = entry.getKey();

            // Only entries whose key equals the payment type string are searched, and within them
            // the first DTO with the same account number is returned.
            if (!paymentTypeKey.equals(creditType)) {
                continue;
            }

            List<CreditPaymentDTO> dtos = entry.getValue();
            for (CreditPaymentDTO dto : CollectionUtils.emptyIfNull(dtos)) {
                if (dto.getAccountNumber().equals(accountNumber)) {
                    return dto;
                }
            }
        }

        return new CreditPaymentDTO(paymentType, accountNumber, BigDecimal.ZERO);
    }

    /**
     * The error DTO is built with only the error field set.
     */
    private CreditDTO getErrorCreditDTO(CreditOperationException e) {
        return CreditDTO
            .builder()
            .error(new CreditOperationError(e.getErrorType()))
            .build();
    }
}
