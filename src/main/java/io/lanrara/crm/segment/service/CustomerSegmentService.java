/*
 * Declares the segment lookups offered to callers. These cover segments by fetch type, optionally
 * filtered by the rate-enabled and rank-combinable flags, and the segments whose match rules a
 * given customer satisfies. They also cover a version string for the stored segments and the list
 * of reward rates that apply to a customer.
 */
package io.lanrara.crm.segment.service;

import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.domain.CustomerSegment;

import java.util.List;
import java.util.Map;

import org.dalnovan.profile.core.domain.Customer;

public interface CustomerSegmentService {

	List<CustomerSegment> getAvailableCustomerSegments(final Boolean rewardRateAble, final Boolean rewardRankCombinable);
	
	List<CustomerSegment> getMatchedCustomerSegments(final Customer customer);
	
	List<CustomerSegment> getMatchedCustomerSegments(final Customer customer, final Boolean rewardRateAble, final Boolean rewardRankCombinable);
	
	List<CustomerSegment> getCustomerSegments(final SegmentFetchType fetchType);
	
	List<CustomerSegment> getCustomerSegments(final SegmentFetchType fetchType, final Boolean rewardRateAble, final Boolean rewardRankCombinable);
	
	Map<SegmentFetchType, List<CustomerSegment>> getCustomerSegments();
	
	String getLatestVersion();
	
	List<Integer> getRewardRate(final Customer customer, final Boolean rewardRankCombinable);
}
