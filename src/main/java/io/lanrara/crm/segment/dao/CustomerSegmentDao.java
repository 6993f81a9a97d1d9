/*
 * Declares the segment reads: filtered segment lists, one version string summarising all segments,
 * and the rule links of a single segment.
 */
package io.lanrara.crm.segment.dao;

import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentRuleXref;

import java.util.List;

public interface CustomerSegmentDao {

	List<CustomerSegment> getCustomerSegments(SegmentFetchType fetchType, Boolean rewardRateAble, Boolean rewardRankCombinable);

	String getLatestVersion();

	List<CustomerSegmentRuleXref> getCustomerSegmentRuleXrefs(Long segmentId);

}
