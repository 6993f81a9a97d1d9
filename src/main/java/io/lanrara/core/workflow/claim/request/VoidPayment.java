/*
 * Refunds the claim's pending payment lines against the placed order's payments; refund handles
 * one line at a time and records on a ClaimActivityState how much each payment gave. The refunds
 * of all lines land in one list, so a failure can restore the payment amounts and void the refunds
 * together. On success the claim is saved and, when manual registration applies, the state is
 * registered for the rollback handler.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.util.IpAddressUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.type.ClaimPaymentType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;

/**
 * Gives the claim's payment lines back to the customer. For each line not carried out yet, the
 * refundable transactions of the active order payments of the same payment type are drawn from,
 * oldest first, by a REFUND transaction each, until the line's amount is covered. The payment
 * shrinks by what was refunded, and the line is linked to its (last) refund transaction and
 * marked REFUNDED. A line that cannot be covered fails the step; the refund transactions already
 * made are then voided.
 */
@RegisterActivity(
        value = "voidPaymentActivity",
        activities = {
                @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 600, rollbackHandler = "rcmRefundPaymentRollbackHandler"),
                @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 600, rollbackHandler = "rcmRefundPaymentRollbackHandler")
        })
public class VoidPayment extends AbstractClaimActivity {

    // Key of this step's rollback state in the state configurations.
    public static final String STAGE = VoidPayment.class.getSimpleName();

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimOperationRequest request = context.getSeedData();
        Claim claim = request.getClaim();
        // An exchange keeps its money: the payments move to the exchange order instead.
        if (claim instanceof ClaimReturn && ((ClaimReturn) claim).isClaimExchange()) {
            return context;
        }
        // Made before any refund, so that every payment the refunds lower is recorded on it.
        ClaimActivityState<Order> state = new ClaimActivityState<Order>(STAGE, request.getTarget()).withRequest(request);

        // Shared by all lines: it gathers the refunds of every line handled so far, so a failure
        // on a later line also undoes the earlier lines.
        List<PaymentTransaction> confirmed = new ArrayList<>();
        for (ClaimPayment claimPayment : CollectionUtils.emptyIfNull(claim.getClaimPayments())) {
            // Lines already carried out (with a transaction) or without an amount are skipped.
            if (claimPayment.getClaimPaymentTransaction() != null || claimPayment.getAmount() == null
                    || !claimPayment.getAmount().greaterThan(Money.ZERO)) {
                continue;
            }
            PaymentTransaction last = refund(claim, claimPayment, state, confirmed);
            if (last == null) {
                // Each refund's amount goes back onto its payment, which restores exactly what
                // refund subtracted: for example, refunds of 30 and 20 from one payment add 50
                // back over two saves.
                for (PaymentTransaction tx : confirmed) {
                    OrderPayment payment = tx.getOrderPayment();
                    payment.setAmount(payment.getAmount().add(tx.getAmount()));
                    orderPaymentService.save(payment);
                }
                voidTransactions(confirmed);
                state.setFailedTransactionsToRollback(confirmed);
                throw new WorkflowException(WorkflowErrorType.CANNOT_TRANSFER_PAYMENT,
                        "Refund of " + claimPayment.getAmount() + " by " + claimPayment.getPaymentType() + " is not possible");
            }
            // When several transactions cover a line, only the last is linked to it; all of them
            // stay in the confirmed list kept on the state.
            claimPayment.setClaimPaymentTransaction(last);
            claimPayment.setClaimPaymentType(ClaimPaymentType.REFUNDED);
        }
        state.withConfirmedTransactions(confirmed);
        // One save after the loop persists the links and REFUNDED types of all lines.
        claimService.save(claim);

        // The state is registered only after every line was covered; on the failing path the step
        // has already reverted its own refunds.
        if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
            getStateConfigurations().put(STAGE, state);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
        }
        return context;
    }

    /**
     * Refunds one line; the last refund transaction made for it, or null when the order payments
     * of its type cannot cover it.
     */
    protected PaymentTransaction refund(Claim claim, ClaimPayment claimPayment, ClaimActivityState<Order> state, List<PaymentTransaction> confirmed) {
        Money remaining = claimPayment.getAmount();
        PaymentTransaction last = null;
        for (OrderPayment payment : CollectionUtils.emptyIfNull(claim.getPlacedOrder().getPayments())) {
            // Stops once the line is covered, so later payments are not touched.
            if (!remaining.greaterThan(Money.ZERO)) {
                break;
            }
            // Only active payments of exactly the line's payment type are drawn from; a payment
            // with no type is never used.
            if (!payment.isActive() || payment.getType() == null || !payment.getType().equals(claimPayment.getPaymentType())) {
                continue;
            }
            Money refundedFromPayment = Money.ZERO;
            // A copy is walked because addTransaction, called inside this loop, may change the
            // payment's list.
            for (PaymentTransaction tx : new ArrayList<>(CollectionUtils.emptyIfNull(payment.getTransactions()))) {
                if (!remaining.greaterThan(Money.ZERO)) {
                    break;
                }
                if (tx.getType() == null || !tx.getType().isRefundable() || !tx.isActive()) {
                    continue;
                }
                Money available = tx.getAmount();
                // available is the amount of tx less its active REFUND children; for example, a
                // 100 charge with an active refund of 30 leaves 70.
                for (PaymentTransaction other : CollectionUtils.emptyIfNull(payment.getTransactions())) {
                    if (tx.equals(other.getParentTransaction()) && PaymentTransactionType.REFUND.equals(other.getType()) && other.isActive()) {
                        available = available.subtract(other.getAmount());
                    }
                }
                if (!available.greaterThan(Money.ZERO)) {
                    continue;
                }
                // Takes the smaller of available and remaining: with remaining 50 and available
                // 70, one refund of 50 closes the line; with remaining 90, it refunds 70 and seeks
                // 20 from the next transaction.
                Money amount = available.greaterThanOrEqual(remaining) ? remaining : available;
                PaymentTransaction refund = orderPaymentService.createTransaction();
                refund.setAmount(amount);
                refund.setType(PaymentTransactionType.REFUND);
                refund.setSuccess(true);
                refund.setParentTransaction(tx);
                refund.setOrderPayment(payment);
                refund.setRawResponse("Refund of claim " + claim.getClaimNumber());
                refund.setCustomerIpAddress(IpAddressUtil.getHostAddress());
                // The saved instance is the one linked to the payment and the lists.
                refund = orderPaymentService.save(refund);
                payment.addTransaction(refund);
                confirmed.add(refund);
                last = refund;
                remaining = remaining.subtract(amount);
                refundedFromPayment = refundedFromPayment.add(amount);
            }
            // The payment is lowered once by its total, and that total is also recorded in the
            // state under the payment's id.
            if (refundedFromPayment.greaterThan(Money.ZERO)) {
                payment.setAmount(payment.getAmount().subtract(refundedFromPayment));
                orderPaymentService.save(payment);
                state.addRefundedPayment(payment.getId(), refundedFromPayment);
            }
        }
        // A shortfall gives null even when some refunds were made; they stay in confirmed for
        // execute to revert.
        return remaining.greaterThan(Money.ZERO) ? null : last;
    }

    // Voided transactions are marked unsuccessful and archived and then saved, not deleted.
    protected void voidTransactions(List<PaymentTransaction> transactions) {
        for (PaymentTransaction tx : transactions) {
            tx.setSuccess(false);
            tx.setArchived(true);
            orderPaymentService.save(tx);
        }
    }
}
