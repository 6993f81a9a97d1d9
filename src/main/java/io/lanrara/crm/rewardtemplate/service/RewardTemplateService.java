/*
 * Declares the reward template data operations that the cache holder and the process service rely
 * on: version checks and template lookups for the cache, plus history and result creation, queries
 * and saves for reward processing.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRegisterType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.profile.core.domain.Customer;

public interface RewardTemplateService {
    /**
     * The holder compares this string with its cached one and reloads all templates when the two
     * differ.
     */
    String getLatestVersion();
    List<RewardTemplateDTO> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias);
    Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> getAllRegisteredRewardTemplates();

    RewardTemplate findRewardTemplateById(Long rewardTemplateId);

    /**
     * The process service passes null for maxResults and sourceId when it collects a customer's
     * past reward IDs.
     */
    List<RewardTemplateHistory> getRewardTemplateHistories(Customer customer, RewardTemplate rewardTemplate, Integer maxResults, Long sourceId);

    RewardTemplate findRewardTemplateByAlias(String alias);

    RewardTemplateHistory findRewardTemplateHistory(RewardTemplate rewardTemplate, Customer customer);

    RewardTemplateHistory createRewardTemplateHistory(RewardTemplate rewardTemplate);

    /**
     * The caller fills in the returned result, adds it to the history's results and then saves the
     * history.
     */
    RewardTemplateRewardResult createRewardTemplateRewardResult(RewardTemplateHistory rewardTemplateHistory);

    RewardTemplateHistory save(RewardTemplateHistory rewardTemplateHistory);

    List<RewardTemplateRewardResult> getRewardTemplateRewardResults(RewardTemplateType rewardTemplateType, Long sourceId, Boolean rewarded);

    RewardTemplateRewardResult save(RewardTemplateRewardResult rewardTemplateRewardResult);

    Integer getCountRewardTemplateHistories(Customer customer);
    /**
     * Called with a customer id, a template id and the previous period start, which may be null;
     * any positive count blocks the template.
     */
    Integer getCountRewardTemplateHistories(Long customerId, Long rewardTemplateId, LocalDateTime period);

    void removeSuspendedRewardResults(RewardTemplateType rewardTemplateType, Long sourceId);

}
