package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.RewardConfiguration;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.crm.reward.service.type.RewardType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;

/**
 * A reward given to a customer: credit, an assignable offer or an offer code, bounded by overall,
 * daily and per-customer counts. Its alias, marketing message and repeat configuration come from
 * the Alias and RewardConfiguration templates.
 */
public interface Reward extends Serializable, Alias, RewardConfiguration {

    Long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    RewardType getRewardType();

    void setRewardType(RewardType rewardType);

    CreditType getCreditType();

    void setCreditType(CreditType creditType);

    /**
     * Used by ASSIGN_CREDIT rewards, together with the credit type above.
     */
    Money getCreditAmount();

    void setCreditAmount(Money creditAmount);

    OfferCodeGenerator getOfferCodeGenerator();

    void setOfferCodeGenerator(OfferCodeGenerator offerCodeGenerator);

    /**
     * Needed by ASSIGN_OFFER rewards; a reward without one is refused with NO_ASSIGNABLE_OFFER.
     */
    AssignableOffer getAssignableOffer();

    void setAssignableOffer(AssignableOffer assignableOffer);

    /**
     * Each entry is stored under the same key its RewardRuleXref returns from getKey.
     */
    Map<String, RewardRuleXref> getRewardRuleXrefs();

    void setRewardRuleXrefs(Map<String, RewardRuleXref> rewardRuleXrefs);

    /**
     * Overall cap of the reward; null or 0 means unbounded.
     */
    Integer getMaxCount();

    void setMaxCount(Integer maxCount);

    /**
     * Each of these caps has its own EXCEED_* error in RewardErrorType.
     */
    Integer getMaxCountPerDay();

    void setMaxCountPerDay(Integer maxCountPerDay);

    Integer getMaxCountPerCustomer();

    void setMaxCountPerCustomer(Integer maxCountPerCustomer);

    Integer getMaxCountPerCustomerPerDay();

    void setMaxCountPerCustomerPerDay(Integer maxCountPerCustomerPerDay);

    boolean isIncludeCreditPaid();

    /**
     * Takes a boxed Boolean while the getter returns a primitive, so a null set here cannot be
     * read back as null.
     */
    void setIncludeCreditPaid(Boolean includeCreditPaid);

    List<RewardHistory> getRewardHistories();

    void setRewardHistories(List<RewardHistory> rewardHistories);
}
