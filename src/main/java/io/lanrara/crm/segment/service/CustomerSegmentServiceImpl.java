/*
 * Finds customer segments through the DAO and decides which ones a customer belongs to. It
 * evaluates each segment's match rules as MVEL expressions, with the customer bound as the
 * variable customer. Reward-rate lookup builds on this matching: it asks for rate-enabled
 * segments, then collects their rates in list order. Expression cache entries are kept in an LRU
 * map shared by all calls to the service.
 */
package io.lanrara.crm.segment.service;

import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.dao.CustomerSegmentDao;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentRuleXref;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.hibernate.LazyInitializationException;
import org.springframework.stereotype.Service;

@Service("rcmCustomerSegmentService")
public class CustomerSegmentServiceImpl implements CustomerSegmentService {

	@Resource(name = "rcmCustomerSegmentDao")
	protected CustomerSegmentDao customerSegmentDao;
	
	/**
	 * Bounded at 1000 entries and handed to MvelHelper on every evaluation. executeExpression
	 * locks it, so rule evaluations run one at a time across threads.
	 */
	protected Map<String, java.io.Serializable> EXPRESSION_CACHE = new EfficientLRUMap<String, Serializable>(1000);
	
	@Override
	public List<CustomerSegment> getAvailableCustomerSegments(final Boolean rewardRateAble,
			final Boolean rewardRankCombinable) {
		return getCustomerSegments(SegmentFetchType.ACTIVE, rewardRateAble, rewardRankCombinable);
	}

	@Override
	public List<CustomerSegment> getMatchedCustomerSegments(final Customer customer) {
		return getMatchedCustomerSegments(customer, null, null);
	}

	@Override
	public List<CustomerSegment> getMatchedCustomerSegments(final Customer customer, final Boolean rewardRateAble,
			final Boolean rewardRankCombinable) {
		// Returns null when no candidate segment exists, but an empty list when candidates exist
		// and none match; callers must handle both.
		List<CustomerSegment> list = getAvailableCustomerSegments(rewardRateAble, rewardRankCombinable);
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}
		List<CustomerSegment> matched = new ArrayList<CustomerSegment>();
		Map<String, Object> ruleParameters = new HashMap<String, Object>();
		ruleParameters.put("customer", customer);
		for (CustomerSegment segment : list) {
			// Each candidate is rechecked with isAvailable before its rules run, and a segment
			// passes only if every rule does.
			if (segment.isAvailable() && evaluateRule(segment, ruleParameters)) {
				matched.add(segment);
			}
		}
		return matched;
	}
	
	private boolean evaluateRule(CustomerSegment segment, Map<String, Object> ruleParameters) {
		Map<String, CustomerSegmentRuleXref> matchRules = getCustomerSegmentMatchRuleSafely(segment);
		// Rules are combined with AND, and checking stops at the first failing one. A segment with
		// an empty rule map matches every customer.
		if (MapUtils.isNotEmpty(matchRules)) {
			for (Map.Entry<String, CustomerSegmentRuleXref> entry : matchRules.entrySet()) {
				String rule = entry.getValue().getCustomerSegmentRule().getMatchRule();
				if (!executeExpression(rule, ruleParameters)) {
					return false;
				}
			}
		}
		return true;
	}
	
	private Map<String, CustomerSegmentRuleXref> getCustomerSegmentMatchRuleSafely(CustomerSegment segment) {
		try {
			Map<String, CustomerSegmentRuleXref> rules = segment.getCustomerSegmentMatchRules();
			// Calling size forces a lazily loaded collection to initialise here, so a missing
			// session surfaces as the exception caught below.
			rules.size();// to fetch eagerly
			return rules;
		}catch(LazyInitializationException e) {// Exception will be occurred when this method is called in transaction-less context
			// Without a session, the rows are loaded again by segment id and keyed by each row's
			// key, as the entity mapping does. A null result gives an empty map.
			List<CustomerSegmentRuleXref> xrefs = customerSegmentDao.getCustomerSegmentRuleXrefs(segment.getId());
			Map<String, CustomerSegmentRuleXref> rules = new HashMap<String, CustomerSegmentRuleXref>();
			for (CustomerSegmentRuleXref xref : CollectionUtils.emptyIfNull(xrefs)) {
				rules.put(xref.getKey(), xref);
			}
			return rules;
		}
	}

	@Override
	public List<CustomerSegment> getCustomerSegments(final SegmentFetchType fetchType) {
		return getCustomerSegments(fetchType, null, null);
	}

	@Override
	public List<CustomerSegment> getCustomerSegments(final SegmentFetchType fetchType, final Boolean rewardRateAble, final Boolean rewardRankCombinable) {
		return customerSegmentDao.getCustomerSegments(fetchType, rewardRateAble, rewardRankCombinable);
	}

	@Override
	public Map<SegmentFetchType, List<CustomerSegment>> getCustomerSegments() {
		Map<SegmentFetchType, List<CustomerSegment>> map = new HashMap<SegmentFetchType, List<CustomerSegment>>();
		// Issues one DAO query per fetch type constant, with no reward filters.
		for (SegmentFetchType type : SegmentFetchType.values()) {
			map.put(type, getCustomerSegments(type));
		}		
		return map;
	}

	@Override
	public String getLatestVersion() {
		String latestVersion = customerSegmentDao.getLatestVersion();
		// A null version from the DAO is reported as NO_RECORD.
		return StringUtils.defaultString(latestVersion, "NO_RECORD");
	}

	@Override
	public List<Integer> getRewardRate(final Customer customer, final Boolean rewardRankCombinable) {
		if (!customer.isActiveUser()) {
			return null;
		}
		// Forces the rate-enabled filter to TRUE, while the rank-combinability filter is passed
		// through as given.
		List<CustomerSegment> segments = getMatchedCustomerSegments(customer, Boolean.TRUE, rewardRankCombinable);
		if (CollectionUtils.isEmpty(segments)) {
			return null;
		}
		List<Integer> rewardRates = new ArrayList<Integer>();
		// Rates are collected in match order, and collection stops after the first segment that is
		// not combinable, which is itself included. Example: A at rate 3 combinable, B at rate 5
		// not combinable and C at rate 2 give [3, 5].
		for (CustomerSegment segment : segments) {
			rewardRates.add(segment.getRewardRate());
			if (!segment.isRewardCombinable()) {
				return rewardRates;
			}
		}
		return rewardRates;
	}

	protected Boolean executeExpression(final String expression, final Map<String, Object> vars) {
		synchronized (EXPRESSION_CACHE) {
			return MvelHelper.evaluateRule(expression, vars, EXPRESSION_CACHE);
		}
	}
}
