/*
 * Carries out queued ASSIGN_OFFER rewards by assigning the reward's assignable offer to the queued
 * customer, using the alias, message and availability window stored on the queue entry. It
 * registers with the reward queue extension manager at priority 200, answers NOT_HANDLED for any
 * other reward type, and reports success or failure through the ExtensionResultHolder.
 */
package io.lanrara.crm.reward.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.exception.RewardErrorType;
import io.lanrara.crm.reward.service.exception.RewardException;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.profile.core.domain.Customer;

@RegisterExtensionHandler(manager = "rcmRewardQueueServiceExtensionManager", priority = 200)
public class RewardProcessAssignOfferExtensionHandler extends AbstractRewardQueueServiceExtensionHandler {

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Override
    public ExtensionResultStatusType processReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        // Once the type matches, the handler returns HANDLED_STOP whether or not the assignment
        // worked; a failure is recorded only as the holder's throwable.
        if (queue.getRewardType().equals(RewardType.ASSIGN_OFFER)) {
            try {
                Reward reward = getReward(queue);
                String alias = queue.getRewardSourceAlias();
                String marketingMessage = queue.getMarketingMessage();
                Customer customer = queue.getCustomer();
                LocalDateTime availableAt = queue.getAvailableAt();
                LocalDateTime availableUntil = queue.getAvailableUntil();

                AssignableOffer assignableOffer = reward.getAssignableOffer();
                // With no assignable offer on the reward there is nothing to assign, so this
                // becomes the recorded failure.
                if (assignableOffer == null) {
                    throw new RewardException(RewardErrorType.NO_ASSIGNABLE_OFFER);
                }

                CustomerOffer customerOffer = assignableOfferService.assignOfferToCustomer(customer, assignableOffer, alias, marketingMessage, availableAt, availableUntil);
                // The result links the reward, the customer and the newly created customer offer.
                RewardResultDTO result = RewardResultDTO.successRewardAssignOffer(reward.getId(), customer.getId(), customerOffer.getId());
                erh.setResult(result);
            } catch (Exception e) {
                erh.setThrowable(e);
            }
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
