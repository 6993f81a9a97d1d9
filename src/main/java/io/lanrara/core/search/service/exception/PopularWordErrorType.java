/*
 * Lists the errors the popular word service reports. Each one carries a type code, an English
 * label, a Korean message, a message key and the HTTP status a response should use.
 */
package io.lanrara.core.search.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * 인기 검색어 서비스의 Error Type
 */
public class PopularWordErrorType extends EnumType<PopularWordErrorType> implements ErrorType {

	/**
	 * Bad request (400), as are DEVICE_REQUIRED and DATE_REQUIRED, because the caller left out an
	 * input.
	 */
	public static final PopularWordErrorType WORD_REQUIRED = new PopularWordErrorType("WORD_REQUIRED", "Word is required", "검색어가 필요합니다.", "global.error.popular.word.word.required", HttpStatus.BAD_REQUEST.value());

	public static final PopularWordErrorType DEVICE_REQUIRED = new PopularWordErrorType("DEVICE_REQUIRED", "Device type is required", "디바이스 타입이 필요합니다.", "global.error.popular.word.device.required", HttpStatus.BAD_REQUEST.value());

	public static final PopularWordErrorType DATE_REQUIRED = new PopularWordErrorType("DATE_REQUIRED", "Search date is required", "검색 일자가 필요합니다.", "global.error.popular.word.date.required", HttpStatus.BAD_REQUEST.value());

	/**
	 * Conflict (409). createPopularWord reports this when the word is already registered.
	 */
	public static final PopularWordErrorType ALREADY_EXIST_POPULAR_WORD = new PopularWordErrorType("ALREADY_EXIST_POPULAR_WORD", "Popular word already exists", "이미 등록된 검색어입니다.", "global.error.popular.word.already.exist", HttpStatus.CONFLICT.value());

	private int status;

	public PopularWordErrorType(final String type, final String friendlyType, final String description, final String messageKey, final int status) {
		// Every error type is given the same order value, 100.
		super(100, type, friendlyType, description, messageKey);
		this.status = status;
	}

	/**
	 * 에러 타입에 지정된 Http Error Status
	 */
	public int getStatus() {
		return status;
	}
}
