/*
 * Holds reward exclusion settings: a flag that excludes the whole reward, a list of order item ids
 * to leave out, and a percentage that starts at 100. The with and add methods return this so calls
 * can be chained.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdditionalRewardInfo implements Serializable {
	private boolean excludeReward;
	private List<Long> excludeOrderItemIds;
	private Double percentage = new Double(100);

	public AdditionalRewardInfo() {
		this.excludeReward = false;
		this.excludeOrderItemIds = new ArrayList<>();
	}

	/**
	 * Checks the stored list directly, so the result ignores the excludeReward flag.
	 */
	public boolean isExcludeOrderItem(Long orderItemId) {
		return excludeOrderItemIds.contains(orderItemId);
	}

	/**
	 * Appends without checking for duplicates.
	 */
	public AdditionalRewardInfo addOrderItem(Long orderItemId) {
		this.excludeOrderItemIds.add(orderItemId);
		return this;
	}

	public AdditionalRewardInfo withExcludeReward(boolean excludeReward) {
		this.excludeReward = excludeReward;
		return this;
	}

	public AdditionalRewardInfo withExcludeOrderItemIds(List<Long> excludeOrderItemIds) {
		this.excludeOrderItemIds = excludeOrderItemIds;
		return this;
	}

	/**
	 * While excludeReward is set, returns a fresh empty list instead of the stored ids; otherwise
	 * returns the stored list itself, so changes made to it reach this object.
	 */
	public List<Long> getExcludeOrderItemIds() {
		return isExcludeReward() ? new ArrayList<>() : excludeOrderItemIds;
	}

	public AdditionalRewardInfo withPercentage(Double percentage) {
		this.percentage = percentage;
		return this;
	}

	@java.lang.Override
	public java.lang.String toString() {
		// Reads the ids through the getter, so an excluded reward prints an empty list.
		return "AdditionalRewardInfo(excludeReward=" + this.isExcludeReward() + ", excludeOrderItemIds=" + this.getExcludeOrderItemIds() + ", percentage=" + this.getPercentage() + ")";
	}

	public boolean isExcludeReward() {
		return this.excludeReward;
	}

	public Double getPercentage() {
		return this.percentage;
	}
}
