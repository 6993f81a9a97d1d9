/*
 * Integration tests that start the whole application and drive credits through the credit
 * services, the credit payment gateway and the template expression, checking the balance after
 * each step. Each test issues a credit for a fresh fixture customer, funds it with the deposit
 * helper and reads it back through assertBalance, which compares with compareTo so that 750 and
 * 750.00 are equal. Gift cards without an owner are shared, so that test reads the card's balance
 * instead of assuming it. The lock checks finish by releasing every lock they took. The request
 * context that one test sets is cleared after each test so that it cannot leak into another.
 */
package io.lanrara.core.credit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.credit.web.expression.CreditVariableExpression;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Credit issued, deposited, subtracted, redeemed, locked and unlocked; the credit payment
 * gateway; the credit template expression; the error paths these rest on.
 */
@SpringBootTest(classes = LanraraApplication.class)
class CreditJobTest {

    @Resource(name = "rcmCreditService")
    private CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    private CreditTransactionService creditTransactionService;

    @Resource(name = "rcmCreditPaymentGatewayTransactionService")
    private PaymentGatewayTransactionService creditGateway;

    @Resource
    private CreditVariableExpression creditExpression;

    @Resource
    private ShopFixture shop;

    /**
     * The expression test installs a request context through this static setter; resetting it to
     * null keeps later tests from seeing its customer or currency.
     */
    @AfterEach
    void clearRequest() {
        BroadleafRequestContext.setBroadleafRequestContext(null);
    }

    /**
     * Issue (once per customer and type), deposit, subtract, redeem a gift card, lock and
     * unlock; the balance and the transaction list follow each step.
     */
    @Test
    void creditFollowsEachOperation() throws Exception {
        Customer customer = shop.customer();
        Credit credit = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, null, customer);
        // Issuing a second time for the same customer and type returns the same credit rather than
        // a new one.
        assertEquals(credit.getId(), creditService.issueCredit(CreditType.CUSTOMER_CREDIT, null, customer).getId());
        assertEquals(credit.getId(), creditService.findCredit(customer, CreditType.CUSTOMER_CREDIT).getId());
        String account = credit.getAccountNumber();

        deposit(account, "1000");
        // Deposit 1000 less purchase 250 leaves 750.
        creditTransactionService.subtract(new CreditOperationRequest(account, CreditSubtractType.PURCHASE, new BigDecimal("250"), credit.getCurrency()));
        assertBalance("750", account, customer);

        Credit giftCard = creditService.issueCredit(CreditType.GIFT_CARD, null, null);
        deposit(giftCard.getAccountNumber(), "300");
        // gift cards have no owner, so one is shared per currency: redeem whatever it holds
        BigDecimal onCard = creditTransactionService.balance(giftCard.getAccountNumber(), null, false, new Paging(1, 10)).getAmount().getAmount();
        // With a null amount, redeem moves whatever the card holds onto the customer's credit, so
        // the expected balance is 750 plus the amount read just before.
        creditTransactionService.redeem(new CreditOperationRequest(giftCard.getAccountNumber(), CreditAddType.REDEEM, null, credit.getCurrency())
                .withCustomer(customer));
        // For example, with 300 on the card the customer's balance becomes 1050 and the card drops
        // to 0.
        assertBalance(onCard.add(new BigDecimal("750")).toPlainString(), account, customer);
        assertBalance("0", giftCard.getAccountNumber(), null);

        CreditDTO dto = creditTransactionService.balance(account, customer, true, new Paging(1, 10));
        // Three transactions: the deposit, the purchase and the redeem.
        assertEquals(3, dto.getCreditTransactions().size());
        // The balance read without transactions must equal the one read with them.
        assertEquals(0, dto.getAmount().compareTo(creditTransactionService.balanceWithNoTransactions(customer, CreditType.CUSTOMER_CREDIT).getAmount()));
        assertEquals(3, creditService.getCreditTransactionCount(creditService.findCreditByAccountNumber(account)));

        // lockCredit returns the node key; while that key is held, a second call fails with
        // EXCEED_MAX_RETRIES_LOCK.
        String nodeKey = creditService.lockCredit(account);
        CreditOperationException held = assertThrows(CreditOperationException.class, () -> creditService.lockCredit(account));
        assertSame(CreditOperationErrorType.EXCEED_MAX_RETRIES_LOCK, held.getErrorType());
        creditService.unlockCredit(account, nodeKey);
        // Locking again right after the unlock succeeds, which shows that the unlock released the
        // account.
        creditService.unlockCredit(account, creditService.lockCredit(account));

        // four nodes locking the account at once: one holds it, the others are refused
        ExecutorService nodes = Executors.newFixedThreadPool(4);
        // The latch holds all four tasks until countDown, so their lock calls start together
        // instead of one after another.
        CountDownLatch start = new CountDownLatch(1);
        List<Future<String>> locks = new ArrayList<>();
        for (int node = 0; node < 4; node++) {
            locks.add(nodes.submit(() -> {
                start.await();
                return creditService.lockCredit(account);
            }));
        }
        start.countDown();
        List<String> heldKeys = new ArrayList<>();
        for (Future<String> lock : locks) {
            try {
                // A refused node's exception reaches here wrapped in ExecutionException, with the
                // service's exception as its cause.
                heldKeys.add(lock.get());
            } catch (ExecutionException refused) {
                assertSame(CreditOperationErrorType.EXCEED_MAX_RETRIES_LOCK, ((CreditOperationException) refused.getCause()).getErrorType());
            }
        }
        nodes.shutdown();
        // Exactly one node may hold the account; more would mean two holders, and none would mean
        // every node was refused.
        assertEquals(1, heldKeys.size());
        // Releasing the one held key leaves the account unlocked for later tests.
        creditService.unlockCredit(account, heldKeys.get(0));
    }

    /**
     * Error paths: subtracting more than the balance (credit not yet available does not count)
     * is refused with LOW_BALANCE and leaves the balance; another customer's credit is not read; an
     * unknown account is not found; a customer credit needs a customer.
     */
    @Test
    void refusesWrongOperations() throws Exception {
        Customer customer = shop.customer();
        Credit credit = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, null, customer);
        deposit(credit.getAccountNumber(), "100");
        // This 1000 becomes available only tomorrow, so it is not part of the balance used below.
        creditTransactionService.deposit(new CreditOperationRequest(credit.getAccountNumber(), CreditAddType.DEPOSIT, new BigDecimal("1000"), null)
                .withAvailableAt(LocalDateTime.now().plusDays(1)));

        // 100 available less 100.01 is below zero, so the subtraction fails even though 1100 has
        // been deposited in all.
        CreditOperationException low = assertThrows(CreditOperationException.class, () -> creditTransactionService.subtract(
                new CreditOperationRequest(credit.getAccountNumber(), CreditSubtractType.PURCHASE, new BigDecimal("100.01"), credit.getCurrency())));
        assertSame(CreditOperationErrorType.LOW_BALANCE, low.getErrorType());
        // The refused subtraction wrote nothing, so the balance stays at the first deposit.
        assertBalance("100", credit.getAccountNumber(), customer);

        assertError(CreditOperationErrorType.NOT_OWNED_CUSTOMER,
                () -> creditTransactionService.balance(credit.getAccountNumber(), shop.customer(), false, new Paging(1, 10)));
        // A random account number matches no credit.
        assertError(CreditOperationErrorType.CREDIT_NOT_FOUND, () -> deposit("NO-" + UUID.randomUUID(), "1"));
        // A customer credit without a customer cannot be issued.
        assertError(CreditOperationErrorType.CUSTOMER_REQUIRED, () -> creditService.issueCredit(CreditType.CUSTOMER_CREDIT, null, null));
    }

    /**
     * The credit payment gateway takes a placed order's payment from the credit, refunds and
     * voids it back; a payment above the balance fails; authorize and capture alone are not offered;
     * a payment reversed is given back.
     */
    @Test
    void paymentGatewayChargesAndReturnsCredit() throws Exception {
        Customer customer = shop.customer();
        Credit credit = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, null, customer);
        String account = credit.getAccountNumber();
        deposit(account, "500");
        Order order = shop.placedOrder();
        String currency = credit.getCurrency().getCurrencyCode();
        BigDecimal total = order.getTotal().getAmount();
        BigDecimal refunded = new BigDecimal("10");

        // The payment helper names this one credit with no amount of its own, so the whole order
        // total is taken from it.
        PaymentResponseDTO paid = creditGateway.authorizeAndCapture(payment(order, account, currency, total));
        assertTrue(paid.isSuccessful());
        assertSame(PaymentTransactionType.AUTHORIZE_AND_CAPTURE, paid.getPaymentTransactionType());
        assertEquals(account, paid.getAccountNumber());
        assertNotNull(paid.getTransactionId());
        // The balance falls by exactly the order total.
        assertBalance(new BigDecimal("500").subtract(total).toPlainString(), account, customer);

        assertSame(PaymentTransactionType.REFUND, creditGateway.refund(payment(order, account, currency, refunded)).getPaymentTransactionType());
        // A refund of 10 plus a void of the total less 10 give back the whole total, so the
        // balance returns to 500.
        assertSame(PaymentTransactionType.VOID, creditGateway.voidPayment(payment(order, account, currency, total.subtract(refunded))).getPaymentTransactionType());
        assertBalance("500", account, customer);

        // 500.01 exceeds the 500 balance, so the payment fails and nothing is taken.
        assertThrows(PaymentException.class, () -> creditGateway.authorizeAndCapture(payment(order, account, currency, new BigDecimal("500.01"))));
        assertBalance("500", account, customer);
        // Authorize alone is refused, because this gateway only charges in one step.
        assertThrows(UnsupportedOperationException.class, () -> creditGateway.authorize(payment(order, account, currency, total)));

        // one request with two credits moves only each credit's own amount on its account
        Customer other = shop.customer();
        String otherAccount = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, null, other).getAccountNumber();
        deposit(otherAccount, "100");
        // 12.35 and 7.40 add up to the transaction total of 19.75, and each credit names its own
        // amount.
        PaymentRequestDTO split = new PaymentRequestDTO().orderId(String.valueOf(order.getId())).orderCurrencyCode(currency).transactionTotal("19.75")
                .credit().accountNumber(account).creditType(CreditType.CUSTOMER_CREDIT.getType()).amount("12.35").done()
                .credit().accountNumber(otherAccount).creditType(CreditType.CUSTOMER_CREDIT.getType()).amount("7.40").done();
        creditGateway.authorizeAndCapture(split);
        // 500 less 12.35 is 487.65, and the other account's 100 less 7.40 is 92.60.
        assertBalance("487.65", account, customer);
        assertBalance("92.60", otherAccount, other);
        // Refunding the same request puts each credit's own amount back on its own account.
        creditGateway.refund(split);
        assertBalance("500", account, customer);
        assertBalance("100", otherAccount, other);

        // a purchase reversed is back in the balance read again in the same request
        shop.request(() -> {
            PaymentResponseDTO spent = creditGateway.authorizeAndCapture(payment(order, account, currency, new BigDecimal("12.35")));
            // Reversal is looked up by the gateway's transaction id, which the response returns as
            // a string.
            assertTrue(creditService.reverseAuthorize(Long.valueOf(spent.getTransactionId()), "reversed"));
            assertBalance("500", account, customer);
            return null;
        });
    }

    /**
     * The "credit" template expression reads the request customer's credit and its balance;
     * without a customer it answers with the error instead of throwing.
     */
    @Test
    void expressionReadsTheRequestCustomersCredit() throws Exception {
        Customer customer = shop.customer();
        Credit credit = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, null, customer);
        deposit(credit.getAccountNumber(), "80");

        // The context has a request and the credit's currency but no customer yet, which is what
        // produces the CUSTOMER_REQUIRED answer.
        BroadleafRequestContext context = new BroadleafRequestContext();
        context.setRequest(new MockHttpServletRequest());
        context.setBroadleafCurrency(credit.getCurrency());
        BroadleafRequestContext.setBroadleafRequestContext(context);
        // The error comes back inside the returned object instead of being thrown.
        assertEquals(CreditOperationErrorType.CUSTOMER_REQUIRED.getType(),
                creditExpression.getCreditByType(CreditType.CUSTOMER_CREDIT.getType()).getError().getType());

        context.setCustomer(customer);
        CreditDTO dto = creditExpression.getCreditByType(CreditType.CUSTOMER_CREDIT.getType());
        assertEquals(0, new BigDecimal("80").compareTo(dto.getAmount().getAmount()));
        // The single deposit of 80 is the credit's only transaction.
        assertEquals(1, dto.getCreditTransactions().size());
        assertTrue(creditExpression.hasMoneyAmount(CreditType.CUSTOMER_CREDIT.getType(), "80"));
        // 80 is enough and 80.01 is not, so the check compares against the exact balance.
        assertFalse(creditExpression.hasMoneyAmount(CreditType.CUSTOMER_CREDIT.getType(), "80.01"));
    }

    private void deposit(String account, String amount) throws CreditOperationException {
        // A null currency leaves the currency choice to the deposit service.
        creditTransactionService.deposit(new CreditOperationRequest(account, CreditAddType.DEPOSIT, new BigDecimal(amount), null));
    }

    private void assertBalance(String expected, String account, Customer customer) throws CreditOperationException {
        CreditDTO dto = creditTransactionService.balance(account, customer, false, new Paging(1, 10));
        // compareTo ignores scale, so an expected "0" matches a balance of 0.00; the message shows
        // the amount that was read.
        assertEquals(0, new BigDecimal(expected).compareTo(dto.getAmount().getAmount()), "balance " + dto.getAmount());
    }

    private static PaymentRequestDTO payment(Order order, String account, String currency, BigDecimal total) {
        // Only one credit is named, with no amount of its own, so the gateway charges it the
        // transaction total.
        return new PaymentRequestDTO().orderId(String.valueOf(order.getId())).orderCurrencyCode(currency).transactionTotal(total.toPlainString())
                .credit().accountNumber(account).creditType(CreditType.CUSTOMER_CREDIT.getType()).done();
    }

    private static void assertError(CreditOperationErrorType expected, org.junit.jupiter.api.function.Executable call) {
        // The error type is compared by identity, which works because each type is a single shared
        // constant.
        assertSame(expected, assertThrows(CreditOperationException.class, call).getErrorType());
    }
}
