package io.lanrara.crm.reward.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.crm.reward.service.type.RewardType;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * Result of a reward request: the queue entry made for it, or the error that refused it.
 */
public class RequestRewardResultDTO implements Serializable, ResponseHolder {

    private static final long serialVersionUID = 1L;

    protected Long rewardId;

    protected RewardType rewardType;

    /**
     * The credit amount for a credit reward.
     */
    protected Money rewardAmount;

    /**
     * The id of the queue entry made.
     */
    protected Long resultId;

    /**
     * Set when the request was refused instead of being queued.
     */
    protected ErrorDTO error;

    /**
     * Returns this so the id and type can be chained at creation; the other fields use plain
     * setters.
     */
    public RequestRewardResultDTO withRewardId(Long rewardId) {
        this.rewardId = rewardId;
        return this;
    }

    public RequestRewardResultDTO withRewardType(RewardType rewardType) {
        this.rewardType = rewardType;
        return this;
    }

    public Long getRewardId() {
        return rewardId;
    }

    public RewardType getRewardType() {
        return rewardType;
    }

    public Money getRewardAmount() {
        return rewardAmount;
    }

    /**
     * Filled only for a credit reward; other reward types leave it null.
     */
    public void setRewardAmount(Money rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public Long getResultId() {
        return resultId;
    }

    public void setResultId(Long resultId) {
        this.resultId = resultId;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }
}
