/*
 * Response to an address change, carrying the order and fulfillment group ids, the resulting
 * address and an error holder. One constructor reports success with the new address. The other two
 * report failure, and only one of those keeps the ids.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

public class ChangeFulfillmentAddressResponse implements ResponseHolder {
    /**
     * Starts as an empty ErrorDTO, which the success constructor keeps.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected Long orderId;
    protected Long fulfillmentGroupId;
    protected Boolean result;
    protected AddressDTO address;

    public ChangeFulfillmentAddressResponse(Long orderId, Long fulfillmentGroupId, AddressDTO address) {
        this.orderId = orderId;
        this.fulfillmentGroupId = fulfillmentGroupId;
        this.address = address;
        this.result = true;
    }

    /**
     * Leaves the ids and the address null.
     */
    public ChangeFulfillmentAddressResponse(ErrorDTO error) {
        this.error = error;
        this.result = false;
    }

    public ChangeFulfillmentAddressResponse(Long orderId, Long fulfillmentGroupId, ErrorDTO error) {
        this.orderId = orderId;
        this.fulfillmentGroupId = fulfillmentGroupId;
        this.error = error;
        this.result = false;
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

    /**
     * Returns the stored flag as set by a constructor or setResult; it is not checked against
     * error.
     */
    public Boolean getResult() {
        return this.result;
    }

    public AddressDTO getAddress() {
        return this.address;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    public void setFulfillmentGroupId(final Long fulfillmentGroupId) {
        this.fulfillmentGroupId = fulfillmentGroupId;
    }

    public void setResult(final Boolean result) {
        this.result = result;
    }

    public void setAddress(final AddressDTO address) {
        this.address = address;
    }
}
