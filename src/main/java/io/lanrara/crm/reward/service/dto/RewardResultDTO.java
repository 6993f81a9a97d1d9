/*
 * Built through static factories that share the protected constructor to set the reward and
 * customer ids. Each factory then fills one outcome field: a credit transaction id, a customer
 * offer id or an error. The class offers getters only, so a result does not change after it is
 * built.
 */
package io.lanrara.crm.reward.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * What processing one reward gave a customer: a credit transaction, a customer offer or an offer
 * code, or the error that stopped it.
 */
public class RewardResultDTO implements Serializable, ResponseHolder {

    private static final long serialVersionUID = 1L;

    protected Long rewardId;

    protected Long customerId;

    protected Long creditTransactionId;

    protected Long customerOfferId;

    protected String offerCode;

    protected ErrorDTO error;

    /**
     * Protected, so code outside the package and subclasses can create instances only through the
     * factories.
     */
    protected RewardResultDTO(Long rewardId, Long customerId) {
        this.rewardId = rewardId;
        this.customerId = customerId;
    }

    /**
     * Leaves customerOfferId and error null; a caller tells the outcome apart by which field is
     * set.
     */
    public static RewardResultDTO successRewardCredit(Long rewardId, Long customerId, Long creditTransactionId) {
        RewardResultDTO dto = new RewardResultDTO(rewardId, customerId);
        dto.creditTransactionId = creditTransactionId;
        return dto;
    }

    /**
     * Leaves creditTransactionId and error null.
     */
    public static RewardResultDTO successRewardAssignOffer(Long rewardId, Long customerId, Long customerOfferId) {
        RewardResultDTO dto = new RewardResultDTO(rewardId, customerId);
        dto.customerOfferId = customerOfferId;
        return dto;
    }

    /**
     * The ids are kept, so a failed result can still be traced to its reward and customer.
     */
    public static RewardResultDTO error(Long rewardId, Long customerId, ErrorDTO error) {
        RewardResultDTO dto = new RewardResultDTO(rewardId, customerId);
        dto.error = error;
        return dto;
    }

    public Long getRewardId() {
        return rewardId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Long getCreditTransactionId() {
        return creditTransactionId;
    }

    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    public String getOfferCode() {
        return offerCode;
    }

    /**
     * Required by ResponseHolder; it is null on the success results.
     */
    @Override
    public ErrorDTO getError() {
        return error;
    }
}
