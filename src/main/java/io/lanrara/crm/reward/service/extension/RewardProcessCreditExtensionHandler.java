/*
 * Carries out queued ASSIGN_CREDIT rewards: it issues a credit of the queued credit type for the
 * customer and deposits the reward amount into it as a voucher, recording the transaction id in
 * the ExtensionResultHolder. It registers with the reward queue extension manager at priority 100
 * and answers NOT_HANDLED for other types. In post-processing, for credit types not assigned to a
 * customer, it looks up the deposit's credit and emails the customer about it, then defers to the
 * base class.
 */
package io.lanrara.crm.reward.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = "rcmRewardQueueServiceExtensionManager", priority = 100)
public class RewardProcessCreditExtensionHandler extends AbstractRewardQueueServiceExtensionHandler {

    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;

    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    /**
     * Read from configuration; 365 when the property is absent.
     */
    @Value("${platform.config.core.reward.default.expiration.days:365}")
    protected int defaultExpirationDays = 365;

    /**
     * Endpoint type and template alias for the email sent when a credit is not assigned to the
     * customer.
     */
    private static final String UNASSIGNED_CUSTOMER_CREDIT_REWARD_ENDPOINT_TYPE = "UNASSIGNED_CUSTOMER_CREDIT_REWARD";
    private static final String UNASSIGNED_CUSTOMER_CREDIT_REWARD_MESSAGE_ALIAS = "unassignedCustomerCreditReward";

    @Override
    public ExtensionResultStatusType processReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        if (queue.getRewardType().equals(RewardType.ASSIGN_CREDIT)) {
            Money rewardAmount = queue.getCreditAmount();
            Customer customer = queue.getCustomer();

            LocalDateTime availableAt = queue.getAvailableAt();
            // A missing start makes the credit available as of processing time; a missing end is
            // passed on as null.
            if (availableAt == null) {
                availableAt = LocalDateTime.now();
            }
            LocalDateTime availableUntil = queue.getAvailableUntil();
            try {
                CreditType creditType = queue.getCreditType();
                // The middle argument is passed as null; the returned credit supplies the account
                // number that the deposit targets.
                Credit credit = creditService.issueCredit(creditType, null, customer);
                // The deposit needs no confirmation and is flagged for external sync, and the
                // marketing message is recorded as its cause.
                CreditOperationRequest request = new CreditOperationRequest()
                        .withAccountNumber(credit.getAccountNumber())
                        .withAmount(rewardAmount.getAmount())
                        .withCause(queue.getMarketingMessage())
                        .withCreditProcessType(CreditProcessType.ADD)
                        .withCreditAddType(CreditAddType.VOUCHER)
                        .withCustomer(customer)
                        .withAvailableAt(availableAt)
                        .withAvailableUntil(availableUntil)
                        .withNeedConfirm(false)
                        .withShouldSyncExternal(true);
                CreditOperationResult creditResult = creditTransactionService.deposit(request);
                Long creditTransactionId = creditResult.getCreditTransactionId();
                RewardResultDTO result = RewardResultDTO.successRewardCredit(queue.getRewardId(), customer.getId(), creditTransactionId);
                erh.setResult(result);
            } catch (Exception e) {
                erh.setThrowable(e);
            }
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postProcessReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        if (queue.getRewardType().equals(RewardType.ASSIGN_CREDIT)) {
            CreditType creditType = queue.getCreditType();
            // The account number is sent only for credits not assigned to the customer, and only
            // when processing produced a transaction id.
            if (!creditType.isAssignCustomer() && erh.getResult().getCreditTransactionId() != null) {
                Customer customer = queue.getCustomer();
                CreditTransaction transaction = creditService.findCreditTransctionById(erh.getResult().getCreditTransactionId());
                if (transaction != null) {
                    Credit credit = transaction.getCredit();
                    // The credit reached through the transaction must have the queued type before
                    // the email goes out.
                    if (credit.getCreditType().equals(creditType)) {
                        notifyAccountNumber(customer, credit);
                    }
                }
            }
        }
        // Base class post-processing runs for every reward type, after any notification.
        return super.postProcessReward(queue, erh);
    }

    /**
     * Emails the customer using a template whose model holds the customer and the credit. Any
     * error is printed and swallowed, so a failed email never changes the reward result.
     */
    protected void notifyAccountNumber(Customer customer, Credit credit) {
        try {
            MessageDTO messageDTO = new MessageDTO(NotificationType.EMAIL, customer.getSiteDiscriminator())
                    .withRecipient(NotificationType.EMAIL, customer.getFullName(), customer.getEmailAddress())
                    .withTemplateAlias(UNASSIGNED_CUSTOMER_CREDIT_REWARD_MESSAGE_ALIAS)
                    .withEndpointType(UNASSIGNED_CUSTOMER_CREDIT_REWARD_ENDPOINT_TYPE)
                    .addModelMap("customer", customer)
                    .addModelMap("credit", credit);
            notifyService.notify(messageDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
