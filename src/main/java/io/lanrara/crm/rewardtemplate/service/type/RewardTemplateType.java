/*
 * Defines the four reward template kinds as EnumType constants, each given a sort order, code,
 * English label, Korean description and message key.
 */
package io.lanrara.crm.rewardtemplate.service.type;

import io.lanrara.common.enumeration.EnumType;

public class RewardTemplateType extends EnumType<RewardTemplateType> {

	public static final RewardTemplateType CUSTOMER_RANK = new RewardTemplateType(100, "CUSTOMER_RANK", "Customer Rank", "고객 등급", "customer.rank");
	public static final RewardTemplateType ORDER_CONFIRMED = new RewardTemplateType(200, "ORDER_CONFIRMED", "Order confirmed", "구매 확정", "order.confirm");
	public static final RewardTemplateType REVIEW_SUBMITTED = new RewardTemplateType(300, "REVIEW_SUBMITTED", "Review submitted", "리뷰 작성", "review.submitted");
	/**
	 * CUSTOM is the only kind whose alias RewardTemplateServiceImpl keeps when listing registered
	 * templates.
	 */
	public static final RewardTemplateType CUSTOM = new RewardTemplateType(400, "CUSTOM", "Custom", "사용자 정의", "custom");

	@Override
	protected String getPrefix() {
		return "global.type.reward.template.type.";
	}

	public RewardTemplateType(int order, String type, String friendlyType, String description, String messageKey) {
		super(order, type, friendlyType, description, messageKey);
	}
}
