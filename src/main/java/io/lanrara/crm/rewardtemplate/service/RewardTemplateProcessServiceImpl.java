/*
 * Turns a reward event into queued rewards and stored reward records. processReward filters review
 * events, then doProcessReward takes the cached templates for the event and keeps those that are
 * available now, unused this repeat period and pass all their MVEL rules, building one queue
 * context per eligible reward. Contexts are queued at once unless a review event says otherwise,
 * and each is also saved as a result, with a rewarded flag, under the customer's history for its
 * template. processSuspendedRewards later queues the results saved unrewarded for a type and
 * source id and marks them rewarded.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.review.dto.ReviewApproveDTO;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.RewardQueueService;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXref;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateErrorType;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateException;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmRewardTemplateProcessService")
public class RewardTemplateProcessServiceImpl implements RewardTemplateProcessService {

    /**
     * Injected by bean name; RewardTemplateEventHolder looks up the same bean name for its cache.
     */
    @Resource(name = "rcmRewardTemplateService")
    protected RewardTemplateService rewardTemplateService;

    @Resource(name = "rcmRewardQueueService")
    protected RewardQueueService rewardQueueService;
    /**
     * Pattern passed to RandomUtil.getRandomCode to make the per-event alias postfix.
     */
    private static final String RANDOM_STR = "****";

    @Override
    public <Q extends Serializable> void processReward(RewardTemplateEvent<Q> event) {
        if (shouldRewardProcess(event)) {
            doProcessReward(event);
        }
    }

    /**
     * Only REVIEW_SUBMITTED events can be held back, and their entity must be a ReviewApproveDTO;
     * every other type proceeds. The removal of earlier suspended results for the review runs
     * before the decision, so it happens even when no reward follows.
     */
    private <Q extends Serializable> boolean shouldRewardProcess(RewardTemplateEvent<Q> event) {
        boolean reward = true;
        if (EnumTypeUtil.equals(event.getRewardTemplateType(), RewardTemplateType.REVIEW_SUBMITTED)) {
            ReviewApproveDTO dto = (ReviewApproveDTO) event.getEntity();
            reward = dto.getReviewStatusType().isProcessReward();
            if (dto.isRemovePreAddedRewardQueue()) {
                rewardTemplateService.removeSuspendedRewardResults(RewardTemplateType.REVIEW_SUBMITTED, dto.getReviewId());
            }
        }
        return  reward;
    }


    protected <Q extends Serializable> void doProcessReward(RewardTemplateEvent<Q> event) {
        // Repeats the cache lookup that raise() already did; the refresh inside it may reload the
        // templates if the version changed in between.
        List<RewardTemplateDTO> templates = RewardTemplateEventHolder.getCachedRewardTemplateRegisterType(event.getRewardTemplateType(), event.getAlias());
        templates = refineRewardTemplates(event, templates);
        if (CollectionUtils.isNotEmpty(templates)) {
            Customer customer = event.getCustomer();
            List<RewardQueueContext> contexts = new ArrayList<>();
            LocalDateTime scheduleDate = LocalDateTime.now();
            boolean rewardImmediately = isRewardImmediately(event);
            // One postfix is shared by every template processed for this event; each template's
            // contexts get the alias "<template alias>-<postfix>", which is later used to group
            // them back by template.
            String aliasPostfix = RandomUtil.getRandomCode(RANDOM_STR, "");

            for (RewardTemplateDTO dto : templates) {
                Long templateId = dto.getRewardTemplateId();
                RewardTemplate rewardTemplate = rewardTemplateService.findRewardTemplateById(templateId);
                String alias = rewardTemplate.getAlias() + "-" + aliasPostfix;
                // IDs of rewards this customer already received from this template in any history,
                // used to skip non-repeatable rewards.
                List<Long> rewardHistories = getRewardHistories(customer, rewardTemplate);

                for (RewardTemplateRewardXref xref : rewardTemplate.getRewardTemplateRewardXrefs()) {
                    // Example: if reward 42 is in the history, a non-repeatable xref for it is
                    // skipped, while a repeatable xref for 42 is queued again.
                    if (xref.isRepeatable() || !rewardHistories.contains(xref.getReward().getId())) {
                        Reward reward = xref.getReward();
                        // Availability starts at the start of the day the event is processed, and
                        // the end comes from the xref relative to the same timestamp.
                        LocalDateTime availableAt = LocalDateTimeUtil.getStartOfDay(scheduleDate);
                        LocalDateTime availableUntil = xref.getLimitedAvailableUntil(scheduleDate);
                        // The xref's own marketing message wins; only a null one falls back to the
                        // reward's, while an empty string is kept.
                        String marketingMessage = StringUtils.defaultString(xref.getMarketingMessage(), reward.getMarketingMessage());
                        contexts = RewardQueueContext.createRewardQueueContext(contexts, scheduleDate, alias, reward, availableAt, availableUntil, marketingMessage);
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(contexts)) {
                Map<String, List<RewardQueueContext>> contextMap = new HashMap<>();
                for (RewardQueueContext context : contexts) {
                    // When rewards are not immediate, contexts are not queued here; they survive
                    // only as results stored with rewarded false, for processSuspendedRewards to
                    // queue later.
                    if (rewardImmediately) {
                        rewardQueueService.addQueue(customer, RewardDerivedType.REWARD_TEMPLATE, context);
                    }
                    String alias = context.getRewardSourceAlias();
                    contextMap = refineRewardQueueContextMap(contextMap, context, alias);
                }

                if (MapUtils.isNotEmpty(contextMap)) {
                    // Both values stay null for every event type except REVIEW_SUBMITTED, where
                    // they are the order item id and the review id.
                    Long targetIdentifier = getTargetIdentifier(event);
                    Long derivedSourceId = getDerivedSourceId(event);
                    for (Map.Entry<String, List<RewardQueueContext>> entry : contextMap.entrySet()) {
                        String alias = entry.getKey();
                        List<RewardQueueContext> list = entry.getValue();
                        // The key is the template alias plus the random postfix; the lookup cuts
                        // the postfix off, and if nothing is found no history is saved for that
                        // group.
                        RewardTemplate rewardTemplate = rewardTemplateService.findRewardTemplateByAlias(StringUtils.substringBeforeLast(alias, "-"));
                        if (rewardTemplate != null) {
                            // The customer's existing history for the template is reused so the
                            // new results are appended to it; otherwise a new history is created
                            // and bound to the customer.
                            RewardTemplateHistory rewardTemplateHistory = rewardTemplateService.findRewardTemplateHistory(rewardTemplate, customer);
                            if (rewardTemplateHistory == null) {
                                rewardTemplateHistory = rewardTemplateService.createRewardTemplateHistory(rewardTemplate);
                                rewardTemplateHistory.setCustomer(customer);
                            }
                            for (RewardQueueContext context : list) {
                                RewardTemplateRewardResult result = rewardTemplateService.createRewardTemplateRewardResult(rewardTemplateHistory);
                                result.setRewardId(context.getRewardId());
                                // The context is stored as JSON; processSuspendedRewards reads it
                                // back with StringUtil.fromJson, so RewardQueueContext must
                                // survive that round trip.
                                result.setResult(StringUtil.toJson(context));
                                result.setRewarded(rewardImmediately);
                                result.setTargetIdentifier(targetIdentifier);
                                result.setDerivedSourceId(derivedSourceId);
                                result.setRewardTemplateType(event.getRewardTemplateType());
                                rewardTemplateHistory.getRewardTemplateRewardResults().add(result);
                            }
                            // One save per template group, after all of its results are appended.
                            rewardTemplateService.save(rewardTemplateHistory);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void processSuspendedRewards(RewardTemplateType rewardTemplateType, Long sourceId) throws RewardTemplateException {
        if (rewardTemplateType == null) {
            throw new RewardTemplateException(RewardTemplateErrorType.NO_REWARD_TEMPLATE_TYPE);
        }

        if (sourceId == null) {
            throw new RewardTemplateException(RewardTemplateErrorType.NO_SOURCE_ID);
        }

        // Fetches only results with rewarded false for this type and source id, the state
        // doProcessReward writes for deferred review rewards, whose derived source id is the
        // review id.
        List<RewardTemplateRewardResult> results = rewardTemplateService.getRewardTemplateRewardResults(rewardTemplateType, sourceId, false);
        if (CollectionUtils.isNotEmpty(results)) {
            for (RewardTemplateRewardResult result : results) {
                RewardQueueContext context = StringUtil.fromJson(result.getResult(), RewardQueueContext.class);
                // The customer comes from the history the result belongs to, not from the caller.
                Customer customer = result.getRewardTemplateHistory().getCustomer();
                rewardQueueService.addQueue(customer, RewardDerivedType.REWARD_TEMPLATE, context);
                // Each result is marked and saved right after its own queue call, so a failure
                // partway leaves the earlier results flagged rewarded and the later ones still
                // pending.
                result.setRewarded(true);
                rewardTemplateService.save(result);
            }
        }

    }

    private <Q extends Serializable> Long getTargetIdentifier(RewardTemplateEvent<Q> event) {
        Long targetIdentifier = null;
        if (event.getRewardTemplateType().equals(RewardTemplateType.REVIEW_SUBMITTED)) {
            targetIdentifier = ((ReviewApproveDTO) event.getEntity()).getOrderItemId();
        }
        return targetIdentifier;
    }
    private <Q extends Serializable> Long getDerivedSourceId(RewardTemplateEvent<Q> event) {
        Long sourceId = null;
        if (event.getRewardTemplateType().equals(RewardTemplateType.REVIEW_SUBMITTED)) {
            sourceId = ((ReviewApproveDTO) event.getEntity()).getReviewId();
        }
        return sourceId;
    }

    /**
     * Only review events can defer rewarding, through the DTO's flag; every other type rewards at
     * once.
     */
    private <Q extends Serializable> boolean isRewardImmediately(RewardTemplateEvent<Q> event) {
        return event.getRewardTemplateType().equals(RewardTemplateType.REVIEW_SUBMITTED) ? ((ReviewApproveDTO) event.getEntity()).isRewardImmediately(): true;
    }

    /**
     * Appends the context to the list under its alias, creating the list the first time that alias
     * appears, and returns the same map it changed.
     */
    private Map<String, List<RewardQueueContext>> refineRewardQueueContextMap(Map<String, List<RewardQueueContext>> contextMap, RewardQueueContext context, String alias) {
        List<RewardQueueContext> list = new ArrayList<>();
        if (contextMap.containsKey(alias)) {
            list = contextMap.get(alias);
        }
        list.add(context);
        contextMap.put(alias, list);

        return contextMap;
    }

    protected List<Long> getRewardHistories(Customer customer, RewardTemplate rewardTemplate) {
        // Null maxResults and sourceId are passed. The set removes duplicates when the same reward
        // appears in several histories or results.
        List<RewardTemplateHistory> histories = rewardTemplateService.getRewardTemplateHistories(customer, rewardTemplate, null, null);
        Set<Long> rewards = new HashSet<>();
        if (CollectionUtils.isNotEmpty(histories)) {
            for (RewardTemplateHistory history : histories) {
                for (RewardTemplateRewardResult result : history.getRewardTemplateRewardResults()) {
                    rewards.add(result.getRewardId());
                }
            }
        }

        return new ArrayList<>(rewards);
    }

    private <Q extends Serializable> List<RewardTemplateDTO> refineRewardTemplates(RewardTemplateEvent<Q> event, List<RewardTemplateDTO> templates) {
        List<RewardTemplateDTO> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(templates)) {
            for (RewardTemplateDTO template : templates) {
                if (!template.isAvailableNow()) {
                    continue;
                }

                boolean rewardThisPeriod = true;
                // ALWAYS templates skip the period check; any other repeatable type lets a
                // template through only if the customer has no history for it since the previous
                // period start.
                if (!template.getRewardTemplateRepeatableType().equals(RewardTemplateRepeatableType.ALWAYS)) {
                    LocalDateTime period = RewardTemplate.getPreviousPeriodicStartedAt(template.getRewardTemplateRepeatableType(), template.getRepeatTimePeriodType(), template.getRepeatDifference());
                    // A LocalDateTime.MIN result from the period helper is passed on as null
                    // instead.
                    if (period.isEqual(LocalDateTime.MIN)) period = null;

                    // Reward once per repeat time period
                    Integer count = rewardTemplateService.getCountRewardTemplateHistories(event.getCustomer().getId(), template.getRewardTemplateId(), period);
                    rewardThisPeriod = count > 0 ? false: true;
                }

                if (rewardThisPeriod) {
                    List<String> ruleExpressions = template.getRuleExpressions();
                    boolean available = true;
                    // Every rule must evaluate true against the event's MVEL parameters.
                    // Evaluation stops at the first false, and a template with no rules qualifies.
                    if (CollectionUtils.isNotEmpty(ruleExpressions)) {
                        Map<String, Object> mvelParameters = event.getMvelParameters();
                        for (String rule : ruleExpressions) {
                            boolean qualified = MvelHelper.evaluateRule(rule, mvelParameters);
                            if (!qualified) {
                                available = false;
                                break;
                            }
                        }
                    }

                    if (available) {
                        list.add(template);
                    }
                }
            }
        }

        return list;
    }
}
