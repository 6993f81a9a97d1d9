/*
 * Carries a description of an offer marked as broken: its offer info id, adjustment amount, offer
 * type, name, marketing message and description. Each with method sets one field and returns this
 * for chaining, and there are no setters, so values are set only while building.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferType;

public class BrokenOfferDTO implements Serializable {
	protected Long offerInfoId;

	/**
	 * Starts at zero so an adjustment that is never set is still a Money value, not null.
	 */
	protected Money brokenAdjustment = Money.ZERO;

	/**
	 * Stays OfferType.ORDER until withOfferType changes it.
	 */
	protected OfferType offerType = OfferType.ORDER;

	protected String name;

	protected String marketingMessage;

	protected String description;

	public BrokenOfferDTO withOfferInfoId(Long offerInfoId) {
		this.offerInfoId = offerInfoId;
		return this;
	}

	public BrokenOfferDTO withBrokenAdjustment(Money brokenAdjustment) {
		this.brokenAdjustment = brokenAdjustment;
		return this;
	}

	public BrokenOfferDTO withOfferType(OfferType offerType) {
		this.offerType = offerType;
		return this;
	}

	public BrokenOfferDTO withName(String name) {
		this.name = name;
		return this;
	}

	public BrokenOfferDTO withMarketingMessage(String marketingMessage) {
		this.marketingMessage = marketingMessage;
		return this;
	}

	public BrokenOfferDTO withDescription(String description) {
		this.description = description;
		return this;
	}

	public Long getOfferInfoId() {
		return this.offerInfoId;
	}

	public Money getBrokenAdjustment() {
		return this.brokenAdjustment;
	}

	public OfferType getOfferType() {
		return this.offerType;
	}

	public String getName() {
		return this.name;
	}

	public String getMarketingMessage() {
		return this.marketingMessage;
	}

	public String getDescription() {
		return this.description;
	}

	@java.lang.Override
	public java.lang.String toString() {
		// Lists every field through its getter, in declaration order.
		return "BrokenOfferDTO(offerInfoId=" + this.getOfferInfoId() + ", brokenAdjustment=" + this.getBrokenAdjustment() + ", offerType=" + this.getOfferType() + ", name=" + this.getName() + ", marketingMessage=" + this.getMarketingMessage() + ", description=" + this.getDescription() + ")";
	}
}
