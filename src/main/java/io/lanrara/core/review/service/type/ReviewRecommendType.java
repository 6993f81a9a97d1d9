/*
 * Defines the two recommendation kinds of a review, normal and best, as EnumType constants ordered
 * 100 and 200, each with a message key for display text.
 */
package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리뷰 추천 타입
 */
public class ReviewRecommendType extends EnumType<ReviewRecommendType> {

	/**
	 * 일반 리뷰
	 */
	public static final ReviewRecommendType NORMAL = new ReviewRecommendType(100, "NORMAL", "Normal", "일반", "global.type.review.recommend.type.normal");

	/**
	 * 베스트 리뷰
	 */
	public static final ReviewRecommendType BEST = new ReviewRecommendType(200, "BEST", "Best", "베스트", "global.type.review.recommend.type.best");

	/**
	 * Public, so further kinds can be created outside this class.
	 */
	public ReviewRecommendType(final int order, final String type, final String friendlyType, final String description, final String messageKey) {
		super(order, type, friendlyType, description, messageKey);
	}
}
