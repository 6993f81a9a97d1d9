/*
 * Queues the rewards attached to a newly granted rank for that customer, after a rank history has
 * been saved. Each xref of the rank becomes queue contexts, except non-repeatable rewards whose id
 * already appears in an earlier reward history of the same customer and rank. For every context,
 * the reward is queued and a reward-history row is attached to the rank history. The rank history
 * is then saved once, and a rank-changed event is raised.
 * `CustomerRankServiceImpl.processGrantCustomer` calls this right after persisting the new
 * history.
 */
package io.lanrara.crm.rank.service;

import io.lanrara.common.util.StringUtil;
import io.lanrara.crm.rank.dao.CustomerRankRewardDao;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardXref;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.RewardQueueService;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerRankRewardService")
public class CustomerRankRewardServiceImpl implements CustomerRankRewardService {

    @Resource(name = "rcmCustomerRankRewardDao")
    protected CustomerRankRewardDao customerRankRewardDao;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;

    @Resource(name = "rcmRewardQueueService")
    protected RewardQueueService rewardQueueService;

    /**
     * Runs under `rcmTransactionManager`. With Spring's default propagation it joins the grant
     * transaction of the caller, so queued rewards and histories commit or roll back together with
     * the new rank.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void rewardCustomerRank(CustomerRankHistory history) {
        Customer customer = history.getCustomer();
        CustomerRank customerRank = history.getCustomerRank();

        List<Long> rewardHistories = getRewardHistories(customer, customerRank);

        List<RewardQueueContext> contexts = new ArrayList<>();

        String alias = customerRank.getAlias();
        if (CollectionUtils.isNotEmpty(customerRank.getCustomerRankRewardXrefs())) {
            for (CustomerRankRewardXref xref : customerRank.getCustomerRankRewardXrefs()) {
                // A reward that is not repeatable is skipped once any past reward history carries
                // its id. For example, reward 7 queued at an earlier promotion to this rank is not
                // queued again unless the xref is repeatable.
                if (!xref.isRepeatable() && rewardHistories.contains(xref.getReward().getId())) {
                    continue;
                }

                // Scheduling and availability both start when the rank itself becomes available.
                // The end comes from the xref's own limit relative to that start.
                LocalDateTime scheduleDate = history.getAvailableAt();
                LocalDateTime availableAt = scheduleDate;
                LocalDateTime availableUntil = xref.getLimitedAvailableUntil(scheduleDate);
                // The xref message wins whenever it is non-null, even when empty. Only a null
                // falls back to the reward's message.
                String marketingMessage = StringUtils.defaultString(xref.getMarketingMessage(), xref.getReward().getMarketingMessage());

                Reward reward = xref.getReward();
                // The factory receives the accumulated list and its return value replaces it, so
                // contexts from earlier xrefs are carried forward.
                contexts = RewardQueueContext.createRewardQueueContext(contexts, scheduleDate, alias, reward, availableAt, availableUntil, marketingMessage);
            }
        }

        // Queueing and the extra save happen only when at least one context exists. The event
        // below fires either way.
        if (CollectionUtils.isNotEmpty(contexts)) {
            for (RewardQueueContext context : contexts) {
                rewardQueueService.addQueue(customer, RewardDerivedType.CUSTOMER_RANK, context);
                // `createCustomerRankRewardHistory` does not link the history it is given, so the
                // back-reference, the reward id and the JSON form of the context are set here. The
                // row is then added to the history's collection before the single save below.
                CustomerRankRewardHistory customerRankRewardHistory = customerRankService.createCustomerRankRewardHistory(history);
                customerRankRewardHistory.setCustomerRankHistory(history);
                customerRankRewardHistory.setRewardId(context.getRewardId());
                customerRankRewardHistory.setResult(StringUtil.toJson(context));
                history.getCustomerRankRewardHistories().add(customerRankRewardHistory);
            }

            customerRankService.save(history);
        }

        // Raised even when no reward was queued, so listeners see every grant that reaches this
        // method.
        RewardTemplateEvent.customerRankChanged(customer).raise();
    }

    /**
     * Gathers the distinct reward ids across all reward histories of the customer's past histories
     * for this rank. A `HashSet` drops duplicates, and a null list or collection counts as empty.
     */
    private List<Long> getRewardHistories(Customer customer, CustomerRank customerRank) {
        List<CustomerRankHistory> histories = customerRankRewardDao.getCustomerRankHistories(customer, customerRank);
        Set<Long> rewards = new HashSet<>();
        if (CollectionUtils.isNotEmpty(histories)) {
            for (CustomerRankHistory history : histories) {
                for (CustomerRankRewardHistory h : CollectionUtils.emptyIfNull(history.getCustomerRankRewardHistories())) {
                    rewards.add(h.getRewardId());
                }
            }
        }

        return new ArrayList<>(rewards);
    }


}
