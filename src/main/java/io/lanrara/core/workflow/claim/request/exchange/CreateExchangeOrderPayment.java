/*
 * Moves refunded money from the placed order's payments onto the exchange order, and only for
 * claims flagged as exchanges. For each claim payment, it draws its amount from active original
 * payments of the same type by saving TRANSFERRED child transactions against refundable
 * transactions, without exceeding what earlier refunds and transfers left. If the transferred
 * total differs from the claim's refund amount, every saved transfer is archived and the workflow
 * fails. Otherwise each transfer becomes a new payment with a matching transaction on the exchange
 * order. The transfers are then registered as rollback state for the configured rollback handler.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.util.IpAddressUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;

/**
 * The named rollback handler receives the state registered at the end of execute.
 */
@RegisterActivity(value = "rcmCreateExchangeOrderPaymentActivity",
        activities = @RegisterActivity.Activity(processor = "exchangeOrderCreate"
                , priority = 400, rollbackHandler = "rcmExchangePaymentRollbackHandler"))
public class CreateExchangeOrderPayment extends AbstractCreateExchangeOrderActivity {

    /**
     * Key under which the rollback state for this activity is stored.
     */
    public static final String STAGE = CreateExchangeOrderPayment.class.getSimpleName();

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;


    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {

        ClaimReturn claimReturn = context.getSeedData().getClaimReturn();
        context.getSeedData().getTarget();
        ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();

        // Non-exchange claims skip all payment work, and the exchange order is passed back
        // unchanged.
        if (claimReturn.isClaimExchange()) {

            PlacedOrder po = claimReturn.getPlacedOrder();
            List<PaymentTransaction> confirmedTransactions = new ArrayList<>();

            PaymentTransaction failedTransaction = null;

            // Both totals start at zero in the exchange order's currency. totalRefundAmount
            // becomes the claim's refund amount, and transactedAmount sums the transfers actually
            // saved; their equality decides success.
            Money totalRefundAmount = new Money(BigDecimal.ZERO, exchangeOrder.getCurrency());
            Money transactedAmount = new Money(BigDecimal.ZERO, exchangeOrder.getCurrency());

            List<OrderPayment> payments = po.getPayments();
            totalRefundAmount = totalRefundAmount.add(claimReturn.getRefundAmount());
            for (ClaimPayment refundPayment : claimReturn.getClaimPayments()) {

                // The amount still to draw for this claim payment. It carries over across all
                // matching payments, so one claim payment can be spread over several original
                // payments.
                Money amount = refundPayment.getAmount();

                PaymentType paymentType = refundPayment.getPaymentType();


                for (OrderPayment payment : payments) {
                    // Per-payment running total, used below to reduce that payment's amount by
                    // what was taken from it.
                    Money transferredAmount = new Money(exchangeOrder.getCurrency());

                    if (!payment.isActive() || !payment.getType().equals(paymentType)) {
                        continue;
                    }

                    for (PaymentTransaction tx : payment.getTransactions()) {
                        // Non-refundable transactions are skipped, and so is every transaction
                        // once this claim payment's amount is fully drawn.
                        if (!tx.getType().isRefundable() || amount.isZero()) {
                            continue;
                        }
                        // What earlier refunds and transfers, this run's included, took from the
                        // transaction is not drawn again.
                        Money available = tx.getAmount();
                        // Transfers saved in this run are included because they are attached to
                        // their payment only after the totals check. Without them, a second claim
                        // payment of the same type could draw the same funds again. Example: a
                        // transaction of 100 with an earlier refund of 30 leaves 70 available.
                        for (PaymentTransaction other : ListUtils.union(payment.getTransactions(), confirmedTransactions)) {
                            if (tx.equals(other.getParentTransaction()) && other.isActive()
                                    && (PaymentTransactionType.REFUND.equals(other.getType()) || PaymentTransactionType.TRANSFERRED.equals(other.getType()))) {
                                available = available.subtract(other.getAmount());
                            }
                        }
                        // Fully drawn transactions are skipped.
                        if (!available.greaterThan(Money.ZERO)) {
                            continue;
                        }
                        Money subtract;
                        // Takes the whole remaining amount from a large enough transaction,
                        // otherwise drains it and carries the rest. Example: amount 100,
                        // transactions of 60 and 70 give 60, then 40 from the second. The amount
                        // is reduced after every take, and once nothing remains further
                        // transactions are skipped.
                        if (available.greaterThanOrEqual(amount)) {
                            subtract = amount;
                        } else {
                            subtract = available;
                        }
                        amount = amount.subtract(subtract);
                        // The new transfer's parent is the source transaction, which lets the
                        // availability check above count it against that source.
                        PaymentTransaction transaction = createPaymentTransaction(payment, tx, PaymentTransactionType.TRANSFERRED, subtract, "Due to ExchangeOrder. Order Id is " + exchangeOrder.getId());
                        try {
                            // The remaining amount was reduced before this save. If the save
                            // fails, the failed share is not drawn elsewhere, the loop over this
                            // payment's transactions stops, and the totals check below decides the
                            // outcome.
                            transaction = orderPaymentService.save(transaction);
                            transactedAmount = transactedAmount.add(subtract);
                            transferredAmount = transferredAmount.add(subtract);
                            confirmedTransactions.add(transaction);
                        } catch (Exception e) {
                            failedTransaction = tx;
                            break;
                        }

                    }
                    // The original payment's amount drops by exactly what was transferred from it
                    // in this pass.
                    payment.setAmount(payment.getAmount().subtract(transferredAmount));
                }
            }

            // Any difference, short or over, undoes the whole step. Saved transfers are marked
            // unsuccessful and archived, and CANNOT_TRANSFER_PAYMENT is thrown, naming the failed
            // source transaction when there was one. Example: a refund of 100 with only 80
            // transferred fails.
            if (!totalRefundAmount.equals(transactedAmount)) {
                for (PaymentTransaction tx : CollectionUtils.emptyIfNull(confirmedTransactions)) {
                    tx.setSuccess(false);
                    tx.setArchived(true);
                    orderPaymentService.save(tx);
                }
                throw new WorkflowException(WorkflowErrorType.CANNOT_TRANSFER_PAYMENT, failedTransaction != null ? "Failed TX Id : " + failedTransaction.getId() : null);
            }

            // After the check passes, each transfer is attached to its source payment and saved.
            // It is mirrored by a new exchange-order payment cloned for the transfer amount.
            for (PaymentTransaction tx : CollectionUtils.emptyIfNull(confirmedTransactions)) {
                OrderPayment originPayment = tx.getOrderPayment();
                originPayment.addTransaction(tx);
                orderPaymentService.save(originPayment);
                OrderPayment op = orderPaymentService.create();
                op.setOrder(exchangeOrder);
                op = tx.getOrderPayment().clone(op, tx.getAmount());
                PaymentTransaction transaction = orderPaymentService.createTransaction();
                transaction.setType(PaymentTransactionType.AUTHORIZE_AND_CAPTURE);
                transaction.setOrderPayment(op);
                transaction = tx.clone(transaction);
                // The type set before cloning is replaced by the source transaction's type, so the
                // mirrored transaction carries the original transaction's type.
                transaction.setType(tx.getParentTransaction().getType());
                op.addTransaction(transaction);
                exchangeOrder.getPayments().add(op);
            }

            // Persists the exchange order together with the newly added payments.
            exchangeOrder = (ExchangeOrder) orderService.save(exchangeOrder,false);

            // Rollback state keeps the target order and the confirmed transfers under STAGE. It is
            // registered only when transfers were made and the totals matched.
            ClaimActivityState<Order> rollbackState = new ClaimActivityState<Order>(STAGE, context.getSeedData().getTarget()).withConfirmedTransactions(confirmedTransactions);

            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
        }

        context.getSeedData().setExchangeOrder(exchangeOrder);

        return context;
    }


    /**
     * Builds an unsaved transaction marked successful and linked to its payment and parent
     * transaction. The caller saves it, and a save failure is treated as a failed transfer.
     */
    private PaymentTransaction createPaymentTransaction(OrderPayment orderPayment, PaymentTransaction tx, PaymentTransactionType paymentTransactionType, Money amount, String rawResponse) {

        PaymentTransaction transaction = orderPaymentService.createTransaction();

        transaction.setAmount(amount);
        transaction.setRawResponse(rawResponse);
        transaction.setSuccess(true);
        transaction.setType(paymentTransactionType);
        transaction.setParentTransaction(tx);
        transaction.setOrderPayment(orderPayment);
        transaction.setCustomerIpAddress(IpAddressUtil.getHostAddress());

        return transaction;
    }
}
