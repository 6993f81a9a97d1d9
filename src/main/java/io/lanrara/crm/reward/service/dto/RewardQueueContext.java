/*
 * Carries everything needed to queue one reward: which reward it is, its source alias and message,
 * the scheduling and availability window, and the credit type and amount for credit rewards.
 * Instances come only from the static factories, because the constructor and setters are private,
 * and each factory fixes the reward type and fills the fields that type needs.
 * createRewardQueueContext picks a factory from a Reward's type and collects the result into a
 * list the caller supplies. After creation, the only change is withImmediately, which mutates the
 * same instance.
 */
package io.lanrara.crm.reward.service.dto;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.type.RewardType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;

/**
 * Being Serializable, the object serializes only if every field value, including CreditType and
 * Money, is itself serializable.
 */
public class RewardQueueContext implements Serializable {

    /**
     * Null until withImmediately is called; it is read back only through getImmediately, which
     * treats null as false.
     */
    protected Boolean immediately;

    protected Long rewardId;
    protected String marketingMessage;
    protected RewardType rewardType;

    protected String rewardSourceAlias;

    protected LocalDateTime scheduleDate;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    /**
     * creditType and creditAmount stay null for offer code and assign offer contexts.
     */
    protected CreditType creditType;
    protected Money creditAmount;

    /**
     * Builds an OFFER_CODE context; the credit fields are left null.
     */
    public static RewardQueueContext rewardOfferCode(Long rewardId, String rewardSourceAlias, String marketingMessage,
                                                    LocalDateTime scheduleDate, LocalDateTime availableAt, LocalDateTime availableUntil) {
        RewardQueueContext context = new RewardQueueContext();
        context.setRewardType(RewardType.OFFER_CODE);
        context.setMarketingMessage(marketingMessage);
        context.setRewardId(rewardId);
        context.setRewardSourceAlias(rewardSourceAlias);
        context.setScheduleDate(scheduleDate);
        context.setAvailableAt(availableAt);
        context.setAvailableUntil(availableUntil);
        return context;
    }

    /**
     * Fills the same fields as rewardOfferCode but sets the type to ASSIGN_OFFER.
     */
    public static RewardQueueContext rewardAssignOffer(Long rewardId, String rewardSourceAlias, String marketingMessage,
                                                       LocalDateTime scheduleDate, LocalDateTime availableAt, LocalDateTime availableUntil) {
        RewardQueueContext context = new RewardQueueContext();
        context.setRewardType(RewardType.ASSIGN_OFFER);
        context.setMarketingMessage(marketingMessage);
        context.setRewardId(rewardId);
        context.setRewardSourceAlias(rewardSourceAlias);
        context.setScheduleDate(scheduleDate);
        context.setAvailableAt(availableAt);
        context.setAvailableUntil(availableUntil);
        return context;
    }

    /**
     * The only factory that fills credit type and amount; it sets the type to ASSIGN_CREDIT.
     */
    public static RewardQueueContext rewardCredit(Long rewardId, String rewardSourceAlias, String marketingMessage,
                                                  CreditType creditType, Money creditAmount, LocalDateTime scheduleDate, LocalDateTime availableAt, LocalDateTime availableUntil) {
        RewardQueueContext context = new RewardQueueContext();
        context.setRewardType(RewardType.ASSIGN_CREDIT);
        context.setRewardSourceAlias(rewardSourceAlias);
        context.setMarketingMessage(marketingMessage);
        context.setRewardId(rewardId);
        context.setCreditType(creditType);
        context.setCreditAmount(creditAmount);
        context.setScheduleDate(scheduleDate);
        context.setAvailableAt(availableAt);
        context.setAvailableUntil(availableUntil);
        return context;
    }

    /**
     * Appends to the very list passed in and returns it, so callers can gather several rewards
     * into one list. A reward of any other type adds nothing, and the list comes back unchanged.
     * Unlike RewardServiceImpl, this takes the marketing message from the argument rather than
     * from the reward.
     */
    public static List<RewardQueueContext> createRewardQueueContext(List<RewardQueueContext> contexts, LocalDateTime scheduleDate, String alias, Reward reward,
                                                                    LocalDateTime availableAt, LocalDateTime availableUntil, String marketingMessage) {
        RewardQueueContext context = null;
        if (reward.getRewardType().equals(RewardType.ASSIGN_OFFER)) {
            context = RewardQueueContext.rewardAssignOffer(reward.getId(), alias, marketingMessage, scheduleDate, availableAt, availableUntil);
        } else if (reward.getRewardType().equals(RewardType.OFFER_CODE)) {
            context = RewardQueueContext.rewardOfferCode(reward.getId(), alias, marketingMessage, scheduleDate, availableAt, availableUntil);
        } else if (reward.getRewardType().equals(RewardType.ASSIGN_CREDIT)) {
            CreditType creditType = reward.getCreditType();
            Money creditAmount = reward.getCreditAmount();
            context = RewardQueueContext.rewardCredit(reward.getId(), alias, marketingMessage, creditType, creditAmount, scheduleDate, availableAt, availableUntil);
        }

        if (context != null) {
            contexts.add(context);
        }
        return contexts;
    }

    /**
     * Private, so the reward type is always set through one of the factories.
     */
    private RewardQueueContext() {
    }

    /**
     * Changes this instance and returns it, not a copy; passing false or null leaves the context
     * non-immediate.
     */
    public RewardQueueContext withImmediately(Boolean immediately) {
        this.immediately = immediately;
        return this;
    }

    public Boolean getImmediately() {
        // Both conditions must hold: the flag must be true, with null counting as false, and
        // LocalDateTimeUtil.isBetween must accept scheduleDate and availableUntil. A true flag
        // alone therefore does not make the context immediate.
        return LocalDateTimeUtil.isBetween(scheduleDate, availableUntil) && BooleanUtils.toBoolean(immediately);
    }

    public Long getRewardId() {
        return rewardId;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public RewardType getRewardType() {
        return rewardType;
    }

    public String getRewardSourceAlias() {
        return rewardSourceAlias;
    }

    public LocalDateTime getScheduleDate() {
        return scheduleDate;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public CreditType getCreditType() {
        return creditType;
    }

    public Money getCreditAmount() {
        return creditAmount;
    }

    private void setImmediately(final Boolean immediately) {
        this.immediately = immediately;
    }

    private void setRewardId(final Long rewardId) {
        this.rewardId = rewardId;
    }

    private void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    private void setRewardType(final RewardType rewardType) {
        this.rewardType = rewardType;
    }

    private void setRewardSourceAlias(final String rewardSourceAlias) {
        this.rewardSourceAlias = rewardSourceAlias;
    }

    private void setScheduleDate(final LocalDateTime scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    private void setAvailableAt(final LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    private void setAvailableUntil(final LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    private void setCreditType(final CreditType creditType) {
        this.creditType = creditType;
    }

    private void setCreditAmount(final Money creditAmount) {
        this.creditAmount = creditAmount;
    }
}
