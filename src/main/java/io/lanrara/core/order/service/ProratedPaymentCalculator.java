/*
 * Splits an order's payments across its shipping cost and its fulfillment group items, all inside
 * the constructor, and exposes the results through getters. initializeOrderPayments first works
 * out each active, confirmed payment's proportion of the order total. From that it works out the
 * payment's share of shipping and of the item amount (order total less shipping), and stores these
 * in orderPayments. initializeItemPayments then reads that map to split each item's taxable amount
 * by the same proportions. Each pass moves its rounding difference onto the last entry it built,
 * so the parts add back up to the totals.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.ProratedOrderPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentItemDTO;

import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;

public class ProratedPaymentCalculator {
	protected Money shippingCost;
	protected Money totalItemAmount;
	/**
	 * Keyed by the payment type string in the order of the payment list; a later confirmed payment
	 * of the same type replaces the earlier entry.
	 */
	protected Map<String, ProratedOrderPaymentDTO> orderPayments;
	/**
	 * Keyed by fulfillment group item id in group-then-item order; the adjustment step relies on
	 * this order to find the last item and to spread any excess.
	 */
	protected Map<Long, ProratedPaymentDTO> itemPayments;

	public ProratedPaymentCalculator(Order order, List<OrderPayment> orderPayments) {
		if (order == null) {
			throw new IllegalArgumentException("Order should not null");
		}

		if (CollectionUtils.isEmpty(orderPayments)) {
			throw new IllegalArgumentException("OrderPayments should not null");
		}

		// Item amount is what remains of the order total once shipping is taken out, e.g. a total
		// of 120 with shipping 20 gives 100.
		this.shippingCost = order.getTotalShipping();
		this.totalItemAmount = order.getTotal().subtract(shippingCost);

		// Must run before initializeItemPayments, which reads the orderPayments field built here
		// to get each payment's proportion.
		initializeOrderPayments(orderPayments);
		initializeItemPayments(order);
	}

	private void initializeItemPayments(Order order) {
		Map<Long, ProratedPaymentDTO> itemPayments = new LinkedHashMap<>();
		Money accumulatedItemTotal = new Money();
		Long lastFgiId = null;
		PaymentType lastPaymentType = null;
		for (FulfillmentGroup fg: order.getFulfillmentGroups()) {
			for (FulfillmentGroupItem fgi: fg.getFulfillmentGroupItems()) {
				ProratedPaymentDTO dto = new ProratedPaymentDTO(fgi.getId(), fgi.getTotalItemAmount(), fgi.getTotalItemTaxableAmount());
				lastFgiId = fgi.getId();
				// Each item gets one entry per prorated order payment, applying that payment's
				// proportion to the item's taxable amount rather than its total amount.
				for (Map.Entry<String, ProratedOrderPaymentDTO> entry: orderPayments.entrySet()) {
					// The map key is turned back into a PaymentType so the adjustment step can
					// look up the matching entry on the last item.
					PaymentType type = (PaymentType) PaymentType.getInstance(PaymentType.class, entry.getKey());
					ProratedOrderPaymentDTO payment = entry.getValue();
					Double proportion = payment.getProportion();
					Money proratedItemAmount = dto.getTotalItemTaxableAmount().rate(proportion);
					ProratedPaymentItemDTO itemDTO = new ProratedPaymentItemDTO()
						.withOrderPaymentId(payment.getOrderPaymentId())
						.withPaymentType(payment.getPaymentType())
						.withAmount(proratedItemAmount);
					// The running sum covers every item and every payment, and is later compared
					// with totalItemAmount.
					accumulatedItemTotal = accumulatedItemTotal.add(proratedItemAmount);
					lastPaymentType = type;
					dto.addPayment(itemDTO);
				}
				itemPayments.put(lastFgiId, dto);
			}
		}
		this.itemPayments = itemPayments;
		// Passes the last item id and the last payment type seen, so any difference lands on the
		// final entry created.
		adjustDifferentialTotalItemAmount(accumulatedItemTotal, lastFgiId, lastPaymentType);
	}

	/**
	 * Closes the gap between totalItemAmount and the sum of the split item amounts. A shortfall is
	 * added to the last item's last payment. An excess is taken from that payment when it is large
	 * enough; otherwise it is spread over every item payment in map order.
	 */
	private void adjustDifferentialTotalItemAmount(Money accumulatedItemTotal, Long lastFgiId, PaymentType lastPaymentType) {
		if (!totalItemAmount.equals(accumulatedItemTotal)) {
			ProratedPaymentDTO dto = itemPayments.get(lastFgiId);
			Map<String, ProratedPaymentItemDTO> payments = dto.getPayments();
			ProratedPaymentItemDTO payment = payments.get(lastPaymentType.getType());
			// Shortfall case: e.g. a total of 100.00 against a sum of 99.99 adds 0.01 to the last
			// entry.
			if (totalItemAmount.greaterThan(accumulatedItemTotal)) {
				Money subtracted = totalItemAmount.subtract(accumulatedItemTotal);
				payment.setAmount(payment.getAmount().add(subtracted));
			} else {
				Money subtracted = accumulatedItemTotal.subtract(totalItemAmount);
				if (payment.getAmount().greaterThanOrEqual(subtracted)) {
					payment.setAmount(payment.getAmount().subtract(subtracted));
				} else {
					int loopCount = 1;
					Money subtractAmount = new Money(1);
					// Step size follows the integer part of the excess: below 10 uses 1, 10 to 99
					// uses 10, and 100 or more uses 100. For example, an excess of 37 gives 37/100
					// = 0 and 37/10 = 3, so the step is 10.
					int subtractedValue = subtracted.getAmount().intValue();
					if (subtractedValue / 100 == 0) {
						if (subtractedValue / 10 != 0) {
							subtractAmount = new Money(10);
						}
					} else {
						subtractAmount = new Money(100);
					}
					// spread the excess over all item payments in fixed steps, at most 10 rounds
					distribute:
					while (!subtracted.isZero() && loopCount <= 10) {
						for (Map.Entry<Long, ProratedPaymentDTO> entry : itemPayments.entrySet()) {
							for (Map.Entry<String, ProratedPaymentItemDTO> entryValue : entry.getValue().getPayments().entrySet()) {
								if (subtracted.isZero()) {
									break distribute;
								}
								// When what is left is no larger than the step, the step shrinks
								// to the remainder; e.g. an excess of 37 with step 10 takes 10, 10
								// and 10 from three entries, then 7 from the fourth.
								if (!subtracted.greaterThan(subtractAmount)) {
									subtractAmount = subtracted;
								}
								entryValue.getValue().setAmount(entryValue.getValue().getAmount().subtract(subtractAmount));
								subtracted = subtracted.subtract(subtractAmount);
							}
						}
						loopCount++;
					}
					// Any excess still left after the rounds aborts construction, with both totals
					// in the message.
					if (!subtracted.isZero()) {
						throw new RuntimeException(String.format("ItemTotalAmount is incorrect. " + "ItemTotalAmount: %s, " + "AccumulatedItemAmount: %s", totalItemAmount.getAmount(), accumulatedItemTotal.getAmount()));
					}
				}
			}
		}
	}

	private void initializeOrderPayments(List<OrderPayment> orderPayments) {
		Money accumulatedShippingCost = new Money();
		Money accumulatedItemTotal = new Money();
		Map<String, ProratedOrderPaymentDTO> proratedOrderPayments = new LinkedHashMap<>();
		PaymentType lastPaymentType = null;
		Money proratedShippingCost;
		Money proratedItemAmount;
		Double proportion;
		for (OrderPayment payment: orderPayments) {
			// Only active and confirmed payments are prorated; the others stay out of every
			// running sum and out of the map.
			if (payment.isActive() && payment.isConfirmed()) {
				// Proportion is the payment amount measured against its order's total, using the
				// scale of 2 and half-even rounding passed to getPercentage.
				proportion = payment.getAmount().getPercentage(payment.getOrder().getTotal(), 2, RoundingMode.HALF_EVEN);
				ProratedOrderPaymentDTO dto = new ProratedOrderPaymentDTO(payment.getId(), payment.getType(), payment.getAmount()).withProportion(proportion);
				proratedShippingCost = new Money();
				// A negative shipping cost leaves this payment's share as an empty Money and adds
				// nothing to the running shipping sum.
				if (shippingCost.greaterThanOrEqual(Money.ZERO)) {
					proratedShippingCost = shippingCost.rate(proportion);
					accumulatedShippingCost = accumulatedShippingCost.add(proratedShippingCost);
				}
				dto.setProratedShippingCost(proratedShippingCost);
				proratedItemAmount = totalItemAmount.rate(proportion);
				dto.setProratedItemAmount(proratedItemAmount);
				accumulatedItemTotal = accumulatedItemTotal.add(proratedItemAmount);
				lastPaymentType = payment.getType();
				proratedOrderPayments.put(lastPaymentType.getType(), dto);
			}
		}

		// The difference between the shipping cost and the summed shares is moved onto the payment
		// placed last in the map, so the shares add up exactly.
		if (!shippingCost.equals(accumulatedShippingCost)) {
			ProratedOrderPaymentDTO dto = proratedOrderPayments.get(lastPaymentType.getType());
			if (shippingCost.greaterThan(accumulatedShippingCost)) {
				Money subtracted = shippingCost.subtract(accumulatedShippingCost);
				dto.setProratedShippingCost(dto.getProratedShippingCost().add(subtracted));
			} else {
				Money subtracted = accumulatedShippingCost.subtract(shippingCost);
				dto.setProratedShippingCost(dto.getProratedShippingCost().subtract(subtracted));
			}
		}

		// Same correction for the item amount, again applied to the last payment's entry.
		if (!totalItemAmount.equals(accumulatedItemTotal)) {
			ProratedOrderPaymentDTO dto = proratedOrderPayments.get(lastPaymentType.getType());
			if (totalItemAmount.greaterThan(accumulatedItemTotal)) {
				Money subtracted = totalItemAmount.subtract(accumulatedItemTotal);
				dto.setProratedItemAmount(dto.getProratedItemAmount().add(subtracted));
			} else {
				Money subtracted = accumulatedItemTotal.subtract(totalItemAmount);
				dto.setProratedItemAmount(dto.getProratedItemAmount().subtract(subtracted));
			}
		}
		this.orderPayments = proratedOrderPayments;
	}

	public Money getShippingCost() {
		return shippingCost;
	}

	public Money getTotalItemAmount() {
		return totalItemAmount;
	}

	public Map<String, ProratedOrderPaymentDTO> getOrderPayments() {
		return orderPayments;
	}

	public Map<Long, ProratedPaymentDTO> getItemPayments() {
		return itemPayments;
	}
}
