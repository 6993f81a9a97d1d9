package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 보상하는 작업을 큐 타입으로 관리하고, 이력을 관리할 수 있도록 한다.
 * <p>
 * 보상 대상은 가용일시를 가진다.
 */
public interface RewardQueue extends Historical, AvailableDatetime {
    /**
     * @return 작업 수행 제안 일시
     */
    LocalDateTime getScheduleDate();

    /**
     * This is only a proposed execution time. It is separate from the availability datetime
     * inherited from AvailableDatetime.
     */
    void setScheduleDate(LocalDateTime scheduleDate);

    /**
     * @return 대상 고객
     */
    Customer getCustomer();

    void setCustomer(Customer customer);

    /**
     * 수행할 보상에 대한 식별자 {@link Reward#getId()}
     *
     * @return 식별자
     */
    Long getRewardId();

    /**
     * This holds only the id of a Reward, not a reference to it, so the reward is looked up
     * separately when the work runs.
     */
    void setRewardId(Long rewardId);

    /**
     * 보상정보에서 파생된 대상의 타입
     *
     * @return 파생 대상 타입
     */
    RewardDerivedType getRewardDerivedType();

    /**
     * This records which kind of derived target produced the queue entry.
     */
    void setRewardDerivedType(RewardDerivedType rewardDerivedType);

    /**
     * 보상 수여여부
     *
     * @return true 보상 수여 상태, false 보상 미수여 상태
     */
    Boolean getRewarded();

    /**
     * The type is a Boolean, so an entry can be null as well as true or false.
     */
    void setRewarded(Boolean rewarded);

    /**
     * 수여된 보상 종류
     *
     * @return 수여된 보상 타입
     */
    RewardType getRewardType();

    /**
     * This is the type of reward granted, matching Reward's RewardType.
     */
    void setRewardType(RewardType rewardType);

    /**
     * 보상의 근원이 되는 rule 객체에 대한 alias 정보
     *
     * @return rule alias
     */
    String getRewardSourceAlias();

    /**
     * This names the rule object that caused the reward, such as the key of a rule xref.
     */
    void setRewardSourceAlias(String rewardSourceAlias);

    /**
     * {@link CreditType}
     *
     * @return 크레딧을 부여하는경우 크레딧 종류
     */
    CreditType getCreditType();

    void setCreditType(CreditType creditType);

    /**
     * {@link #getCreditType()}
     *
     * @return 크레딧을 부여하는경우 크레딧 금액
     */
    Money getCreditAmount();

    /**
     * This is meaningful only when a credit type is set.
     */
    void setCreditAmount(Money creditAmount);

    /**
     * 알림이나 쪽지등을 수여하는 경우 메시지
     *
     * @return 메시지 내용
     */
    String getMarketingMessage();

    void setMarketingMessage(String marketingMessage);
}
