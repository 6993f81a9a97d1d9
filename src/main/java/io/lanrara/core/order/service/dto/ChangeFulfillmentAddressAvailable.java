/*
 * Response telling whether a fulfillment address may be changed. The id constructor marks success;
 * the error constructor marks failure and leaves the ids null.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

public class ChangeFulfillmentAddressAvailable implements ResponseHolder {
	protected ErrorDTO error = new ErrorDTO();
	protected Boolean result;
	protected Long orderId;
	protected Long fulfillmentGroupId;

	public ChangeFulfillmentAddressAvailable(Long orderId, Long fulfillmentGroupId) {
		this.orderId = orderId;
		this.fulfillmentGroupId = fulfillmentGroupId;
		this.result = true;
	}

	public ChangeFulfillmentAddressAvailable(ErrorDTO errorDTO) {
		this.error = errorDTO;
		this.result = false;
	}

	/**
	 * Derived rather than stored: true when error is null, otherwise true only if the error
	 * reports no error and result is true. For example, the error constructor given null yields
	 * true.
	 */
	public Boolean getResult() {
		return error == null || !error.isError() && result;
	}

	public ErrorDTO getError() {
		return this.error;
	}

	public Long getOrderId() {
		return this.orderId;
	}

	public Long getFulfillmentGroupId() {
		return this.fulfillmentGroupId;
	}

	public void setError(final ErrorDTO error) {
		this.error = error;
	}
}
