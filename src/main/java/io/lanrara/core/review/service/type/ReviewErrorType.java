/*
 * Defines the fixed set of review error constants, each pairing a type code that repeats its field
 * name, an English label, a Korean user message, a message key and an HTTP status code. Every
 * constant is built through the single constructor. That constructor hands the first four values
 * to EnumType with a fixed order and keeps the status in this class, where getStatus returns it.
 */
package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * 리뷰 관련 에러 타입
 * 
 * @see {@link ErrorType}
 */
public class ReviewErrorType extends EnumType<ReviewErrorType> implements ErrorType {

	/**
	 * A missing product is reported as a client error, so the status resolves to 400 through
	 * HttpStatus.BAD_REQUEST.value().
	 */
	public static final ReviewErrorType PRODUCT_IS_MISSING = new ReviewErrorType("PRODUCT_IS_MISSING", "Product information is missing", "상품 정보가 필요합니다.", "global.error.review.product.is.missing", HttpStatus.BAD_REQUEST.value());

	/**
	 * A missing review config is also reported with 400, as a client error rather than a server
	 * error.
	 */
	public static final ReviewErrorType REVIEW_CONFIG_IS_MISSING = new ReviewErrorType("REVIEW_CONFIG_IS_MISSING", "Review Config is missing", "리뷰 설정값이 필요합니다.", "global.error.review.config.is.missing", HttpStatus.BAD_REQUEST.value());

	/**
	 * Failures while reading a list carry 500, as does ERROR_DURING_REVIEW_CREATE below; these two
	 * are the only server-error constants here.
	 */
	public static final ReviewErrorType ERROR_DURING_VIEW_LIST = new ReviewErrorType("ERROR_DURING_VIEW_LIST", "Error occurred during view list", "목록 조회 중 오류가 발생했습니다.", "global.error.review.error.during.view.list", HttpStatus.INTERNAL_SERVER_ERROR.value());

	public static final ReviewErrorType ERROR_DURING_REVIEW_CREATE = new ReviewErrorType("ERROR_DURING_REVIEW_CREATE", "Error occurred during review create", "리뷰 생성 중 오류가 발생했습니다.", "global.error.review.error.during.review.create", HttpStatus.INTERNAL_SERVER_ERROR.value());

	/**
	 * Lookups that find no review, or no comment in the next constant, carry 404.
	 */
	public static final ReviewErrorType REVIEW_NOT_FOUND = new ReviewErrorType("REVIEW_NOT_FOUND", "Review is not found", "해당 리뷰가 존재하지 않습니다.", "global.error.review.review.not.found", HttpStatus.NOT_FOUND.value());

	public static final ReviewErrorType REVIEW_COMMENT_NOT_FOUND = new ReviewErrorType("REVIEW_COMMENT_NOT_FOUND", "Review comment is not found", "해당 댓글이 존재하지 않습니다.", "global.error.review.review.comment.not.found", HttpStatus.NOT_FOUND.value());

	/**
	 * The message key repeats the review segment, as several keys below do, so the message bundle
	 * entry must use that exact doubled path.
	 */
	public static final ReviewErrorType NOT_OWNED_CUSTOMER = new ReviewErrorType("NOT_OWNED_CUSTOMER", "not owned customer", "본인이 작성한 게시물만 삭제할 수 있습니다.", "global.error.review.review.not.owned.customer", HttpStatus.BAD_REQUEST.value());

	public static final ReviewErrorType VALIDATION_FAILURE = new ReviewErrorType("VALIDATION_FAILURE", "Validation failure", "입력 정보에 오류가 있습니다.", "global.error.review.review.validation.failure", HttpStatus.BAD_REQUEST.value());

	public static final ReviewErrorType REVIEW_IS_UNMODIFIABLE = new ReviewErrorType("REVIEW_IS_UNMODIFIABLE", "Review is unmodifiable", "해당 리뷰를 수정할 수 없습니다.", "global.error.review.review.is.unmodifiable", HttpStatus.BAD_REQUEST.value());

	/**
	 * The only constant with status 401; it is used for a customer who is not logged in, unlike
	 * the 400 checks around it.
	 */
	public static final ReviewErrorType CUSTOMER_IS_ANONYMOUS = new ReviewErrorType("CUSTOMER_IS_ANONYMOUS", "Anonymous customer can not write review", "비회원은 리뷰를 작성할 수 없습니다. 로그인하거나 회원가입을 해 주세요.", "global.error.review.customer.is.anonymous", HttpStatus.UNAUTHORIZED.value());

	/**
	 * An order item that cannot be resolved is kept apart from one that belongs to someone else in
	 * the next constant; both are 400.
	 */
	public static final ReviewErrorType INVALID_ORDER_ITEM = new ReviewErrorType("INVALID_ORDER_ITEM", "Invalid orderItem id", "주문 상품을 확인할 수 없습니다.", "global.error.review.invalid.orderitem", HttpStatus.BAD_REQUEST.value());

	public static final ReviewErrorType NOT_OWNED_ORDER_ITEM = new ReviewErrorType("NOT_OWNED_ORDER_ITEM", "The orderItem is not owned", "본인의 주문 상품이 아닙니다.", "global.error.review.not.owned.orderitem", HttpStatus.BAD_REQUEST.value());

	public static final ReviewErrorType REQUIRED_FIELD_IS_MISSING = new ReviewErrorType("REQUIRED_FIELD_IS_MISSING", "Required field value is missing", "반드시 입력해야 하는 필드가 입력되지 않았습니다.", "global.error.review.required.field.is.missing", HttpStatus.BAD_REQUEST.value());

	public static final ReviewErrorType INPUT_VALUE_IS_NOT_NUMERIC = new ReviewErrorType("INPUT_VALUE_IS_NOT_NUMERIC", "The input value is not numeric", "해당 필드는 숫자값으로 입력되어야 합니다.", "global.error.review.input.value.is.not.numeric", HttpStatus.BAD_REQUEST.value());

	/**
	 * The order status check and the Fg status check in the next constant are separate conditions
	 * with separate codes; both return 400.
	 */
	public static final ReviewErrorType ORDER_STATUS_MISMATCH = new ReviewErrorType("ORDER_STATUS_MISMATCH", "Order status is mismatch", "주문완료된 주문 상품만 리뷰를 작성할 수 있습니다.", "global.error.review.order.status.is.mismatch", HttpStatus.BAD_REQUEST.value());

	public static final ReviewErrorType FG_STATUS_MISMATCH = new ReviewErrorType("FG_STATUS_MISMATCH", "Fg status is mismatch", "주문 확정한 주문 상품만 리뷰를 작성할 수 있습니다.", "global.error.review.fg.status.is.mismatch", HttpStatus.BAD_REQUEST.value());

	/**
	 * Writing a second review for the same item gives 400, not a conflict status.
	 */
	public static final ReviewErrorType ALREADY_WRITE = new ReviewErrorType("ALREADY_WRITE", "Already write", "이미 해당 상품의 리뷰를 작성했습니다.", "global.error.review.already.write", HttpStatus.BAD_REQUEST.value());

	/**
	 * Rejects a status change whose target equals the review's current status, so a no-op change
	 * is reported as an error.
	 */
	public static final ReviewErrorType STATUSES_ARE_EQUAL = new ReviewErrorType("STATUSES_ARE_EQUAL", "Statuses are equals", "리뷰의 상태와 변경하려는 상태가 서로 같습니다. 상태를 변경할 수 없습니다.", "global.error.review.statuses.are.equal", HttpStatus.BAD_REQUEST.value());

	/**
	 * The recommend type must be present, and per the next constant must differ from the current
	 * one, before a change is accepted.
	 */
	public static final ReviewErrorType REVIEW_RECOMMEND_TYPE_REQUIRED = new ReviewErrorType("REVIEW_RECOMMEND_TYPE_REQUIRED", "ReviewRecommendType is required", "변경하고자 하는 리뷰의 추천 정보가 없습니다.", "global.error.review.recommend.type.is.required", HttpStatus.BAD_REQUEST.value());

	public static final ReviewErrorType REVIEW_RECOMMEND_TYPES_ARE_EQUAL = new ReviewErrorType("REVIEW_RECOMMEND_TYPES_ARE_EQUAL", "ReviewRecommendTypes are equals", "리뷰의 현재 추천 정보와 변경하려는 추천정보가 서로 같습니다. 추천 정보를 변경할 수 없습니다.", "global.error.review.recommend.types.are.equal", HttpStatus.BAD_REQUEST.value());
	

	/**
	 * Httpd Error Status
	 */
	protected int status;

	/**
	 * Default Constructor
	 * 
	 * @param type
	 * @param friendlyType
	 * @param description
	 * @param messageKey
	 * @param status
	 */
	public ReviewErrorType(final String type, final String friendlyType, final String description, final String messageKey, final int status) {
		// The order is passed as 100 for every constant, so order cannot tell two constants apart;
		// only the type code differs.
		super(100, type, friendlyType, description, messageKey);
		// The superclass call does not receive the status, so this field is its only holder.
		this.status = status;
	}

	/**
	 * 에러 타입에 지정된 Httpd Error Status
	 */
	public int getStatus() {
		// Returns the plain int code, for example 404 for REVIEW_NOT_FOUND or 401 for
		// CUSTOMER_IS_ANONYMOUS.
		return status;
	}

}
