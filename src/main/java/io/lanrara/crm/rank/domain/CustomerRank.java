/*
 * Defines the contract for a customer rank: its display data, reward-rate settings,
 * automatic-ranking schedule, and two collections of cross-references to matching rules and to
 * rewards. Two default methods derive values from the accessors: a key-to-expression map of the
 * rank's matching rules, and the URL of the rank image.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.RepeatPeriod;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.rule.HasRule;

public interface CustomerRank extends EssentialEntity, SoftDelete, SiteAware, Alias, ExternalId, HasRule, Priority, RepeatPeriod, AdminMainEntity {

    /**
     * CACHE_REGION_NAME and CONTEXTUAL_CACHE_NAME hold the same string, so a cache addressed by
     * either name is the same region.
     */
    String CACHE_REGION_NAME = "rcmCustomerRankElements";
    String CACHE_QUERY_REGION_NAME = "rcmCustomerRankQueryElements";
    String CONTEXTUAL_CACHE_NAME = "rcmCustomerRankElements";

    @Override
    String getName();

    Media getRankImage();

    String getDescription();

    boolean isRewardRateAble();

    Integer getRewardRate();

    Boolean getAutoRank();

    LocalDateTime getStartRankingDate();

    LocalDateTime getLastRankingDate();

    Map<String, CustomerRankRuleXref> getCustomerRankRuleXrefs();

    List<CustomerRankRewardXref> getCustomerRankRewardXrefs();

    @Override
    void setName(String name);

    void setRankImage(Media rankImage);

    void setDescription(String description);

    void setRewardRateAble(Boolean rewardRateAble);

    void setRewardRate(Integer rewardRate);

    void setAutoRank(Boolean autoRank);

    void setStartRankingDate(LocalDateTime startRankingDate);

    void setLastRankingDate(LocalDateTime lastRankingDate);

    void setCustomerRankRuleXrefs(Map<String, CustomerRankRuleXref> customerRankRuleXrefs);

    void setCustomerRankRewardXrefs(List<CustomerRankRewardXref> customerRankRewardXrefs);

    /**
     * Builds a new map on each call, copying every rule cross-reference key to its rule's match
     * expression. A null or empty map of cross-references gives an empty map, never null.
     */
    default Map<String, String> getRuleExpressions() {
        Map<String, String> ruleExpressions = new HashMap<>();
        if (MapUtils.isNotEmpty(this.getCustomerRankRuleXrefs())) {
            this.getCustomerRankRuleXrefs()
                    .forEach((key, value) -> {
                                String s = ruleExpressions.put(key, value.getCustomerRankRule().getMatchRule());
                            }
                    );
        }
        return ruleExpressions;
    }

    /**
     * Returns null when the rank has no image, so callers must handle a missing URL.
     */
    default String getImageUrl() {
        return this.getRankImage() == null ? null : this.getRankImage().getUrl();
    }
}
