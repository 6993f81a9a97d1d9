/*
 * Request naming the order and fulfillment group whose address should change, together with the
 * new address.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.address.domain.PhoneImpl;

public class ChangeFulfillmentAddressRequest implements Serializable {
	protected Long orderId;
	protected Long fulfillmentGroupId;
	/**
	 * Starts as an empty AddressImpl, so a new request always has an address to fill in.
	 */
	protected Address address = new AddressImpl();

	/**
	 * Gives the default address empty primary, secondary and fax phones before any setter runs;
	 * setAddress swaps in another address without them.
	 */
	public ChangeFulfillmentAddressRequest() {
		address.setPhonePrimary(new PhoneImpl());
		address.setPhoneSecondary(new PhoneImpl());
		address.setPhoneFax(new PhoneImpl());
	}

	public Long getOrderId() {
		return this.orderId;
	}

	public Long getFulfillmentGroupId() {
		return this.fulfillmentGroupId;
	}

	public Address getAddress() {
		return this.address;
	}

	public void setOrderId(final Long orderId) {
		this.orderId = orderId;
	}

	public void setFulfillmentGroupId(final Long fulfillmentGroupId) {
		this.fulfillmentGroupId = fulfillmentGroupId;
	}

	public void setAddress(final Address address) {
		this.address = address;
	}
}
