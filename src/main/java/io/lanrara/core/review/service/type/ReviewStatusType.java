package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리뷰 승인 상태 
 * 
 *
 */
public class ReviewStatusType extends EnumType<ReviewStatusType> {
	/**
	 * Only APPROVED carries processReward true, so moving a review to PENDING or REJECTED never
	 * triggers reward handling.
	 */
	public static final ReviewStatusType PENDING = new ReviewStatusType(100, "PENDING", "Pending", "대기", "global.type.review.status.type.pending", false);
	public static final ReviewStatusType APPROVED = new ReviewStatusType(200, "APPROVED", "Approved", "승인", "global.type.review.status.type.approved", true);
	public static final ReviewStatusType REJECTED = new ReviewStatusType(300, "REJECTED", "Rejected", "반려", "global.type.review.status.type.rejected", false);


	
	/**
	 * 리뷰 승인 처리시 리워드를 처리해야 하는 지 여부
	 */
	boolean processReward = false;

	/**
	 * Default Constructor
	 * 
	 * @param order
	 * @param type
	 * @param friendlyType
	 * @param description
	 * @param messageKey
	 * @param processReward
	 */
	public ReviewStatusType(final int order, final String type, final String friendlyType, final String description, final String messageKey, final boolean processReward) {
		// The order values 100, 200 and 300 are spaced so further statuses can be placed between
		// the existing ones.
		super(order, type, friendlyType, description, messageKey);
		this.processReward = processReward;
	}
	
	
	/**
	 * 리뷰 승인 처리시 리워드를 처리해야 하는 지 여부
	 * 
	 * @return
	 */
	public boolean isProcessReward() {
		return processReward;
	}
	
}
