/*
 * Persistence operations for claims and their parts: reasons, items, returns, payments, cancels,
 * return offer information and imputed fees. The methods find, create, save and remove these
 * entities and query them by order, status, customer and creation date.
 */
package io.lanrara.core.order.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

public interface ClaimDao {
	Claim findClaimById(Long id);
	List<Claim> getClaimOrdersForPlacedOrder(PlacedOrder order);
	Claim create();
	List<ClaimReason> getClaimReasons(ClaimType claimType);
	ClaimReason findClaimReasonById(Long id);
	ClaimItem createClaimItem();
	/**
	 * Returns the merged instance; callers should continue with that value, not the argument.
	 */
	Claim save(Claim claim);
	void delete(Claim claim);
	Claim findClaimByClaimNumber(String claimNumber);
	ClaimReturn createClaimReturn();
	List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType);
	List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType);
	/**
	 * Sums the claimed quantity for a fulfillment group item, matching either its id or its
	 * clonedId, and leaves out returns whose status is in
	 * ReturnStatusType.getRemainQuantityCountables.
	 */
	int getClaimedQuantity(Long fgiClonedId);
	ClaimItem findClaimItemByOrderItem(OrderItem orderItem);
	List<Claim> getClaims(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);
	/**
	 * Uses the same customer and date filters as getClaims, so it can give the total behind a
	 * paged list.
	 */
	Integer getClaimsCount(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

	ClaimItem findClaimItemById(Long claimItemId);

	ClaimPayment createClaimPayment();

	ClaimCancel createClaimCancel();

	void removeClaimPayment(ClaimPayment payment);

	ClaimReturnOfferInfo createClaimReturnOfferInfo();
	/**
	 * Counts the customer's return offer records for an offer, leaving out claimNumber when it is
	 * given; ableRestore set to true drops cancelled, rejected and archived returns.
	 */
	int getClaimOfferUseCount(String claimNumber, Customer customer, Long offerId, Boolean ableRestore);
	ClaimReturnOfferInfo save(ClaimReturnOfferInfo info);
	ClaimReturnImputedFee createClaimReturnImputedFee();
}
