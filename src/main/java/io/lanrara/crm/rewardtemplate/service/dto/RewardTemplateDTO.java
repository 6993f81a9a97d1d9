/*
 * Carries one reward template's version code, id, availability window, repeat settings and rule
 * expressions. These are set once through the constructor and exposed only through getters.
 * Equality and hashing use just the version code and template id, so list lookups treat two
 * snapshots of the same template version as one.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

public class RewardTemplateDTO implements Serializable {

	protected String versionCode;
	protected Long rewardTemplateId;
	protected LocalDateTime availableAt;
	protected LocalDateTime availableUntil;

	protected List<String> ruleExpressions;

	protected RewardTemplateRepeatableType rewardTemplateRepeatableType;
	protected LimitTimePeriodType repeatTimePeriodType;
	protected Integer repeatDifference;

	public RewardTemplateDTO(
			String versionCode, Long rewardTemplateId, LocalDateTime availableAt, LocalDateTime availableUntil,
			RewardTemplateRepeatableType rewardTemplateRepeatableType, LimitTimePeriodType repeatTimePeriodType, Integer repeatDifference,
			List<String> ruleExpressions
	) {
		this.versionCode = versionCode;
		this.rewardTemplateId = rewardTemplateId;

		this.availableAt = availableAt;
		this.availableUntil = availableUntil;

		this.rewardTemplateRepeatableType = rewardTemplateRepeatableType;
		this.repeatDifference = repeatDifference;
		this.repeatTimePeriodType = repeatTimePeriodType;

		// Keeps the caller's list reference; no copy is made here.
		this.ruleExpressions = ruleExpressions;
	}

	public boolean isAvailableNow() {
		// The window test is left to LocalDateTimeUtil.isBetween with the stored bounds, either of
		// which may be null.
		return LocalDateTimeUtil.isBetween(availableAt, availableUntil);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		RewardTemplateDTO that = (RewardTemplateDTO) o;
		// Only the version code and template id count; for example two DTOs for template 7 at
		// version "v2" are equal even if their windows or rules differ. This object's two fields
		// must be non-null, since equals is called on them directly.
		return versionCode.equals(that.versionCode) && rewardTemplateId.equals(that.rewardTemplateId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals, so equal DTOs share a hash code.
		return Objects.hash(versionCode, rewardTemplateId);
	}


	public String getVersionCode() {
		return versionCode;
	}

	public Long getRewardTemplateId() {
		return rewardTemplateId;
	}

	public LocalDateTime getAvailableAt() {
		return availableAt;
	}

	public LocalDateTime getAvailableUntil() {
		return availableUntil;
	}

	public List<String> getRuleExpressions() {
		return ruleExpressions;
	}

	public RewardTemplateRepeatableType getRewardTemplateRepeatableType() {
		return rewardTemplateRepeatableType;
	}

	public LimitTimePeriodType getRepeatTimePeriodType() {
		return repeatTimePeriodType;
	}

	public Integer getRepeatDifference() {
		return repeatDifference;
	}
}
