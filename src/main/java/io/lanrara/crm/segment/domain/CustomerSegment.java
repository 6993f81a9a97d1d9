/*
 * Defines a customer segment entity: name, code, description, reward settings and a string-keyed
 * map of match rules. It builds on the shared entity, site, soft-delete, availability, priority
 * and external-id contracts.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.Map;

public interface CustomerSegment extends EssentialEntity, SiteAware, SoftDelete, AvailableDatetime, Priority, ExternalId {

	/**
	 * Cache region names. The implementation uses CACHE_REGION_NAME for both the entity and its
	 * match-rule collection.
	 */
	static final String CACHE_REGION_NAME = "rcmCustomerSegmentElements";
	static final String CACHE_QUERY_REGION_NAME = "rcmCustomerSegmentQueryElements";

	String getName();
	
	void setName(final String name);
	
	String getCode();
	
	void setCode(final String code);
	
	String getDescription();

	void setDescription(final String description);
	
	/**
	 * Reward flags are read as primitive booleans while their setters take Boolean, so a stored
	 * null has to be mapped to a value when read.
	 */
	boolean isRewardRateAble();
	
	void setRewardRateAble(final Boolean rewardRateAble);

	Integer getRewardRate();
	
	void setRewardRate(final Integer rewardRate);
	
	boolean isRewardRankCombinable();
	
	void setRewardRankCombinable(final Boolean rewardRankCombinable);
	
	boolean isRewardCombinable();
	
	void setRewardCombinable(final Boolean rewardCombinable);
	
	Map<String, CustomerSegmentRuleXref> getCustomerSegmentMatchRules();
	
	void setCustomerSegmentMatchRules(final Map<String, CustomerSegmentRuleXref> customerSegmentMatchRules);
	
	boolean isAvailable();
}
