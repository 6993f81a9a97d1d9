/*
 * Extends ItemDTO with claim details: the claim item id, the claim id and a refund amount. The
 * fulfillment group item id goes into the inherited field.
 */
package io.lanrara.core.order.service.dto;

import org.dalnovan.common.money.Money;

public class ClaimItemDTO extends ItemDTO<ClaimItemDTO> {
	protected Long claimItemId;
	protected Long claimId;
	protected Money refundAmount;

	public ClaimItemDTO(Long claimItemId, Long claimId, Long fulfillmentGroupItemId) {
		this.claimItemId = claimItemId;
		this.claimId = claimId;
		this.fulfillmentGroupItemId = fulfillmentGroupItemId;
	}

	public ClaimItemDTO withRefundAmount(Money refundAmount) {
		this.refundAmount = refundAmount;
		return this;
	}

	/**
	 * Adds to the inherited quantity rather than replacing it, e.g. withQuantity(2) followed by
	 * withQuantity(3) raises it by 5.
	 */
	public ClaimItemDTO withQuantity(int quantity) {
		this.quantity += quantity;
		return this;
	}

	public Long getClaimItemId() {
		return this.claimItemId;
	}

	public Long getClaimId() {
		return this.claimId;
	}

	public Money getRefundAmount() {
		return this.refundAmount;
	}

	@java.lang.Override
	public java.lang.String toString() {
		// Prints only the claim fields, not the inherited ones.
		return "ClaimItemDTO(claimItemId=" + this.getClaimItemId() + ", claimId=" + this.getClaimId() + ", refundAmount=" + this.getRefundAmount() + ")";
	}
}
