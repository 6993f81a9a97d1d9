/*
 * Declares the persistence operations for reward templates, for per-customer history records of
 * those templates, and for reward results attached to histories. Lookups go by id, alias, type and
 * customer. The create methods supply new history and result instances, which callers fill and
 * hand back through the matching save overload.
 */
package io.lanrara.crm.rewardtemplate.dao;

import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardTemplateDao {
    String getLatestVersion(Long id);
    List<RewardTemplate> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias);
    RewardTemplate findRewardTemplateById(Long templateId);
    /**
     * pageSize and lastId page through one customer's histories; the implementation treats null
     * for either as no limit.
     */
    List<RewardTemplateHistory> getRewardTemplateHistories(Customer customer, RewardTemplate rewardTemplate, Integer pageSize, Long lastId);
    RewardTemplate findRewardTemplateByAlias(String alias);
    RewardTemplateHistory findRewardTemplateHistory(RewardTemplate rewardTemplate, Customer customer);
    RewardTemplateHistory createRewardTemplateHistory();
    RewardTemplateRewardResult createRewardTemplateRewardResult();
    RewardTemplateHistory save(RewardTemplateHistory rewardTemplateHistory);
    List<RewardTemplateRewardResult> getRewardTemplateRewardResults(RewardTemplateType rewardTemplateType, Long sourceId, Boolean rewarded);
    RewardTemplateRewardResult save(RewardTemplateRewardResult result);
    Integer getCountRewardTemplateHistories(Long customerId, Long rewardTemplateId, LocalDateTime previousPeriodStartedAt);
    void removeSuspendedRewardResults(RewardTemplateType rewardTemplateType, Long derivedSourceId);
}
