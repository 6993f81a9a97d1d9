package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.core.credit.domain.type.CreditType;

import org.dalnovan.common.money.Money;

/**
 * One attempt to give a reward to a customer, successful or not, with what was given. Its
 * creation time (Historical) dates the attempt for the daily and periodic counts.
 */
public interface RewardHistory extends Historical {

    Long getId();

    Long getCustomerId();

    void setCustomerId(Long customerId);

    Reward getReward();

    void setReward(Reward reward);

    CreditType getCreditType();

    void setCreditType(CreditType creditType);

    Money getCreditAmount();

    void setCreditAmount(Money amount);

    /**
     * These three outcome fields mirror RewardResultDTO: a credit transaction, a customer offer or
     * an offer code.
     */
    Long getCustomerOfferId();

    void setCustomerOfferId(Long customerOfferId);

    Long getCreditTransactionId();

    void setCreditTransactionId(Long creditTransactionId);

    String getOfferCode();

    void setOfferCode(String offerCode);

    boolean isSucceed();

    void setSucceed(Boolean succeed);

    /**
     * For a wrapped handler failure, RewardException.getMessage returns the handler's own message.
     */
    String getLogMessage();

    void setLogMessage(String logMessage);
}
