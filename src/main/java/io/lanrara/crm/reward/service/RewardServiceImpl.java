/*
 * Turns a reward definition into a queued reward request for one customer and reports the outcome
 * in a RequestRewardResultDTO. The two lookups pass straight to the DAO. requestRewardProcess
 * picks a RewardQueueContext factory by the reward's type, stamps it with the current time,
 * optionally flags it for immediate handling, and hands it to the queue service. A RewardException
 * comes back inside the result rather than being thrown.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.dao.RewardDao;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RequestRewardResultDTO;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.exception.RewardErrorType;
import io.lanrara.crm.reward.service.exception.RewardException;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardService")
public class RewardServiceImpl implements RewardService {

    @Resource(name = "rcmRewardDao")
    protected RewardDao rewardDao;

    @Resource(name = "rcmRewardHistoryService")
    protected RewardHistoryService rewardHistoryService;

    @Resource(name = "rcmRewardQueueService")
    protected RewardQueueService rewardQueueService;

    @Override
    public Reward findRewardById(Long id) {
        return rewardDao.findRewardById(id);
    }

    @Override
    public List<Reward> getAvailableRewardByRewardType(RewardType rewardType) {
        return rewardDao.getAvailableRewardByRewardType(rewardType);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public RequestRewardResultDTO requestRewardProcess(RewardDerivedType rewardDerivedType, Reward reward, Customer customer, Boolean immediately) {
        // The id and type are set before any check, so even an error result identifies which
        // reward was requested.
        RequestRewardResultDTO result = new RequestRewardResultDTO()
                .withRewardId(reward.getId())
                .withRewardType(reward.getRewardType());
        try {
            RewardQueueContext context = null;
            // Only universal derived types may use this path; any other type ends as an error
            // result without touching the queue.
            if (!rewardDerivedType.isUniversalType()) {
                throw new RewardException(RewardErrorType.REWARD_DERIVED_TYPE_IS_NOT_UNIVERSAL);
            }

            String alias = reward.getAlias();

            //Schedule
            LocalDateTime scheduleDate = LocalDateTime.now();

            // Availability starts at the scheduling moment, and the reward computes the end of its
            // window from that start.
            LocalDateTime availableAt = scheduleDate;
            LocalDateTime availableUntil = reward.getLimitedAvailableUntil(availableAt);
            if (reward.getRewardType().equals(RewardType.ASSIGN_CREDIT)) {
                CreditType creditType = reward.getCreditType();
                Money creditAmount = reward.getCreditAmount();
                context = RewardQueueContext.rewardCredit(reward.getId(), alias, reward.getMarketingMessage(), creditType, creditAmount, scheduleDate, availableAt, availableUntil);
                // Only credit rewards report an amount; offer results leave it unset.
                result.setRewardAmount(reward.getCreditAmount());
            } else if(reward.getRewardType().equals(RewardType.ASSIGN_OFFER)) {
                context = RewardQueueContext.rewardAssignOffer(reward.getId(), alias, reward.getMarketingMessage(), scheduleDate, availableAt, availableUntil);
            } else if(reward.getRewardType().equals(RewardType.OFFER_CODE)) {
                context = RewardQueueContext.rewardOfferCode(reward.getId(), alias, reward.getMarketingMessage(), scheduleDate, availableAt, availableUntil);
            }

            // A reward type outside the three handled ones leaves context null, so it is reported
            // as NO_REWARD.
            if (context == null) {
                throw new RewardException(RewardErrorType.NO_REWARD);
            }

            // A null or false flag leaves the context untouched, so it stays non-immediate.
            if (BooleanUtils.toBoolean(immediately)) {
                context = context.withImmediately(immediately);
            }

            // The queue entry id becomes the result id, which the caller can use to track the
            // request.
            RewardQueue queue = rewardQueueService.addQueue(customer, rewardDerivedType, context);
            result.setResultId(queue.getId());
        } catch (RewardException e) {
            e.printStackTrace();
            result.setError(new ErrorDTO(e));
        }
        return result;
    }
}
