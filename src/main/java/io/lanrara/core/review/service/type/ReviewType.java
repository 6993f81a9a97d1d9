/*
 * Defines the review kinds text and photo as EnumType constants ordered 100 and 200, each with a
 * friendly name, description and message key.
 */
package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리뷰 타입
 */
public class ReviewType extends EnumType<ReviewType> {

	/**
	 * 텍스트 리뷰
	 */
	public static final ReviewType TEXT = new ReviewType(100, "TEXT", "Text", "텍스트 리뷰", "global.type.review.type.text");

	/**
	 * 포토 리뷰 (이미지 첨부)
	 */
	public static final ReviewType PHOTO = new ReviewType(200, "PHOTO", "Photo", "포토 리뷰", "global.type.review.type.photo");

	/**
	 * Public, so other kinds can be made outside this class.
	 */
	public ReviewType(final int order, final String type, final String friendlyType, final String description, final String messageKey) {
		super(order, type, friendlyType, description, messageKey);
	}
}
