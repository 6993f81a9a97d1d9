/*
 * Serves reward templates, their per-customer histories and their reward results by passing each
 * call to the injected RewardTemplateDao. The service adds only small argument rules and builds
 * the DTOs. getRewardTemplateDTO turns each template into a RewardTemplateDTO, using a
 * per-template version string from the DAO and the template's non-empty match rules. New histories
 * and results come from DAO factory methods and are linked to their parent here; the save methods
 * are the separate write calls and run in a transaction on the rcmTransactionManager, as do result
 * lookup and suspended-result removal.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.rewardtemplate.dao.RewardTemplateDao;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRuleXref;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRegisterType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardTemplateService")
public class RewardTemplateServiceImpl implements RewardTemplateService {

	@Resource(name = "rcmRewardTemplateDao")
	protected RewardTemplateDao rewardTemplateDao;

	@Override
	public String getLatestVersion() {
		// Passes null for the template id, whereas getRewardTemplateDTO passes one template's id
		// to the same DAO method.
		return rewardTemplateDao.getLatestVersion(null);
	}

	@Override
	public List<RewardTemplateDTO> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias) {
		// The alias only narrows the lookup for CUSTOM templates; for any other type it is
		// dropped, so only the type reaches the DAO.
		if (!EnumTypeUtil.equals(rewardTemplateType, RewardTemplateType.CUSTOM)) {
			alias = null;
		}
		List<RewardTemplateDTO> list = new ArrayList<>();
		List<RewardTemplate> rewardTemplates = rewardTemplateDao.getRegisteredRewardTemplates(rewardTemplateType, alias);
		// An empty or null DAO result yields a new empty list, never null.
		if (CollectionUtils.isEmpty(rewardTemplates)) {
			return list;
		}

		for (RewardTemplate template : rewardTemplates) {
			RewardTemplateDTO dto = getRewardTemplateDTO(template);
			list.add(dto);
		}

		return list;
	}

	@Override
	public Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> getAllRegisteredRewardTemplates() {
		Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> map = new HashMap<>();
		// Fetches with neither type nor alias, then groups the rows in memory by type and alias.
		List<RewardTemplate> rewardTemplates = rewardTemplateDao.getRegisteredRewardTemplates(null, null);
		if (CollectionUtils.isEmpty(rewardTemplates)) {
			return map;
		}

		for (RewardTemplate template : rewardTemplates) {
			// Templates share one list when their RewardTemplateRegisterType keys compare equal;
			// for example two CUSTOM templates with the same alias and different ids end up as one
			// list of two DTOs.
			RewardTemplateRegisterType type = new RewardTemplateRegisterType(template.getRewardTemplateType(), template.getAlias());
			RewardTemplateDTO dto = getRewardTemplateDTO(template);
			List<RewardTemplateDTO> list = new ArrayList<>();
			if (map.containsKey(type)) {
				list = map.get(type);
				// Duplicates are found with RewardTemplateDTO.equals, so a second row with the
				// same template id and version code is not added again.
				if (!list.contains(dto)) {
					list.add(dto);
				}
			} else {
				list.add(dto);
			}
			// For an existing key this stores the same list instance the key already maps to, so
			// only new keys change the map.
			map.put(type, list);
		}

		return map;
	}

	@Override
	public RewardTemplate findRewardTemplateById(Long templateId) {
		return rewardTemplateDao.findRewardTemplateById(templateId);
	}

	@Override
	public List<RewardTemplateHistory> getRewardTemplateHistories(Customer customer, RewardTemplate rewardTemplate, Integer pageSize, Long lastId) {
		// A missing customer gives null rather than an empty list, so callers must check for null.
		if (customer == null) {
			return null;
		}
		return rewardTemplateDao.getRewardTemplateHistories(customer, rewardTemplate, pageSize, lastId);
	}

	@Override
	public RewardTemplate findRewardTemplateByAlias(String alias) {
		return rewardTemplateDao.findRewardTemplateByAlias(alias);
	}

	@Override
	public RewardTemplateHistory findRewardTemplateHistory(RewardTemplate rewardTemplate, Customer customer) {
		return rewardTemplateDao.findRewardTemplateHistory(rewardTemplate, customer);
	}

	@Override
	public RewardTemplateHistory createRewardTemplateHistory(RewardTemplate rewardTemplate) {
		// The DAO supplies the instance and this method only links it to the template; nothing
		// here saves it, since save(RewardTemplateHistory) is the separate write call.
		RewardTemplateHistory history = rewardTemplateDao.createRewardTemplateHistory();
		history.setRewardTemplate(rewardTemplate);
		return history;
	}

	@Override
	public RewardTemplateRewardResult createRewardTemplateRewardResult(RewardTemplateHistory rewardTemplateHistory) {
		RewardTemplateRewardResult result = rewardTemplateDao.createRewardTemplateRewardResult();
		result.setRewardTemplateHistory(rewardTemplateHistory);
		return result;
	}

	@Override
	@Transactional(value = "rcmTransactionManager")
	public RewardTemplateHistory save(RewardTemplateHistory rewardTemplateHistory) {
		return rewardTemplateDao.save(rewardTemplateHistory);
	}

	@Override
	@Transactional(value = "rcmTransactionManager")
	public List<RewardTemplateRewardResult> getRewardTemplateRewardResults(RewardTemplateType rewardTemplateType, Long sourceId, Boolean rewarded) {
		// A null rewarded flag is sent as false, so the DAO never sees null; null and
		// Boolean.FALSE give the same query.
		return rewardTemplateDao.getRewardTemplateRewardResults(rewardTemplateType, sourceId, (rewarded == null ? false : rewarded));
	}

	@Override
	@Transactional(value = "rcmTransactionManager")
	public RewardTemplateRewardResult save(RewardTemplateRewardResult result) {
		return rewardTemplateDao.save(result);
	}

	@Override
	public Integer getCountRewardTemplateHistories(Customer customer) {
		// The customer must be non-null because its id is read directly.
		return getCountRewardTemplateHistories(customer.getId(), null, null);
	}

	@Override
	public Integer getCountRewardTemplateHistories(Long customerId, Long rewardTemplateId, LocalDateTime previousPeriodStartedAt) {
		return rewardTemplateDao.getCountRewardTemplateHistories(customerId, rewardTemplateId, previousPeriodStartedAt);
	}

	@Override
	@Transactional(value = "rcmTransactionManager")
	public void removeSuspendedRewardResults(RewardTemplateType rewardTemplateType, Long derivedSourceId) {
		rewardTemplateDao.removeSuspendedRewardResults(rewardTemplateType, derivedSourceId);
	}

	protected RewardTemplateDTO getRewardTemplateDTO(RewardTemplate template) {
		// Each template costs one extra DAO call for its version code, so a list of n templates
		// makes n more version lookups.
		String versionCode = rewardTemplateDao.getLatestVersion(template.getId());
		List<String> ruleExpressions = getRewardTemplateRuleExpressions(template);
		RewardTemplateDTO dto = new RewardTemplateDTO(
				versionCode, template.getId(), template.getAvailableAt(), template.getAvailableUntil(),
				template.getRewardTemplateRepeatableType(), template.getRepeatTimePeriodType(), template.getRepeatDifference(),
				ruleExpressions
		);
		return dto;
	}

	/**
	 * Returns the match rule of each cross-reference in the template's xref map, in the map's
	 * iteration order, and skips null or empty rules; a null or empty map gives an empty list.
	 */
	protected List<String> getRewardTemplateRuleExpressions(RewardTemplate template) {
		List<String> ruleExpressions = new ArrayList<>();
		Map<String, RewardTemplateRuleXref> xrefs = template.getRewardTemplateRuleXrefs();
		if (MapUtils.isNotEmpty(xrefs)) {
			for (Map.Entry<String, RewardTemplateRuleXref> entry : xrefs.entrySet()) {
				RewardTemplateRuleXref xref = entry.getValue();
				String rule = xref.getMatchRule();
				if (StringUtils.isNotEmpty(rule)) {
					ruleExpressions.add(rule);
				}
			}
		}
		return ruleExpressions;
	}
}
