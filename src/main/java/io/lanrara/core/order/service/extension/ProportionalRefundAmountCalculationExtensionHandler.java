/*
 * Splits a partial claim's refund across the payment types that paid for each claimed item. For
 * each fulfillment group item, it takes the item's share of the prorated total as requested over
 * remaining quantity. It then draws that share from the payment types in order, moves any rounding
 * gap between the claimed and remaining sides, and sums the claimed amounts per type. The per-type
 * lines are finally rescaled to the refund total already in the holder's estimate, and the method
 * returns HANDLED. Whole-order claims return NOT_HANDLED, and the handler reports itself enabled
 * only when the order management service says prorated calculation is in use.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentItemDTO;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;
import io.lanrara.core.order.service.type.ClaimType;

import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;

/**
 * Registered with the named extension manager at priority 100; isEnabled below decides whether it
 * reports itself as active.
 */
@RegisterExtensionHandler(manager = "rcmOrderManagementServiceExtensionManager", priority = 100)
public class ProportionalRefundAmountCalculationExtensionHandler implements OrderManagementServiceExtensionHandler {

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Reads and changes the EstimateRefundDTO already held in erh, so that result must be filled
     * before this runs. As a side effect, each claim item also gets its remain and claim payment
     * set.
     */
    @Override
    public ExtensionResultStatusType overrideSimulateRefundAmount(ClaimRequest claimRequest, PlacedOrder order, Order target, ClaimType claimType, ExtensionResultHolder<EstimateRefundDTO> erh) {

        // X. isEntire 의 경우는 Proration 계산식으로 동작하면 안됨
        if(claimRequest.getClaimRequestDTO().isEntire()) return ExtensionResultStatusType.NOT_HANDLED;

        // 1. 사용자가 요청한 claim 에 대한 refund amount 도출방법
        // [1] 1아이템당 가격 구함
        // [2] 사용자가 요청한 수량 x 가격을 해서 금액 구함

        // 하지만, 이렇게 구할 경우, 결제당 prorated discount 등의 상세 정보를 가져와야 함

        EstimateRefundDTO result = erh.getResult();
        List<ClaimItemRequestDTO> claimItems = claimRequest.getClaimRequestDTO().getClaimItems();
        // Sum of claimItemAmount over all items; it is the denominator when the per-type lines are
        // rescaled.
        Money totalItemRefundAmount = new Money();


        // Keeps payment types in first-seen order, so the last type first seen takes the rounding
        // remainder in the rescaling step.
        Map<String, RefundPaymentItemDTO> refundPaymentItems = new LinkedHashMap<>();
        // Keyed by fulfillment group item id, then by payment type, holding the claimed
        // ProratedPaymentItemDTO for each.
        Map<Long, Map<String, ProratedPaymentItemDTO>> refundPaymentPerItems = new HashMap<>();

        for(ClaimItemRequestDTO item : claimItems) {
            // 2개 요청이고, 3개를 가진 아이템의 경우
            // quantity = 3, newQuantity = 1, requestedQuantity = 2
            Long fgiId = item.getFulfillmentGroupItemId();
            Integer requestedQuantity = item.getQuantity();

            // The item is looked up here, and its current quantity, not the one originally
            // ordered, is the divisor for every share below.
            FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
            Integer remainQuantity = fgi.getQuantity();
            ProratedPaymentDTO payment = fgi.getProratedPayment();

            // Zero means the whole remaining quantity is claimed, so every amount below is taken
            // in full rather than by ratio, and nothing is left.
            int newQuantity = remainQuantity - requestedQuantity;

            Money totalItemAmount = payment.getTotalItemAmount();

            // ex 1) remain = 3, unitPrice 700, requested = 2, newQuantity = 1
            // claimItemAmount = 700 * 2 / 3 = 466.67 -> 467 (multiplied first, so only the result is rounded)
            // remainItemAmount = 700 - 467 = 233
            Money claimItemAmount = (newQuantity == 0) ? totalItemAmount : totalItemAmount.multiply(requestedQuantity).divide(remainQuantity);
            Money remainItemAmount = (newQuantity == 0) ? new Money() : totalItemAmount.subtract(claimItemAmount);

            Money accumulatedItemTotal = new Money();
            String lastPaymentType = null;

            // remainPayment starts from the item's payment with its totals set to what stays; its
            // per-type amounts are cut down in the loop below.
            ProratedPaymentDTO remainPayment = payment.clone()
                    .withTotalItemAmount(remainItemAmount)
                    .withTotalItemTaxableAmount(remainItemAmount);

            ProratedPaymentDTO claimPayment = new ProratedPaymentDTO()
                    .withTotalItemAmount(claimItemAmount)
                    .withFulfillmentGroupItemId(fgiId)
                    .withTotalItemTaxableAmount(claimItemAmount)
                    .withPayments(new LinkedHashMap<>());

            // Worked case: total 600, remaining 3, requested 1, types A 300 and B 300. A gives
            // 100, so accumulated is 100; B gives 100, so accumulated is 200, which equals
            // claimItemAmount 200, and the loop stops. Types after a stop are not put in
            // claimPayment.
            for(String type : payment.getPayments().keySet()) {
                ProratedPaymentItemDTO remainItemPayment = remainPayment.getPayments().get(type);

                // Each type's share uses the same requested over remaining ratio as the item
                // total, so rounding per type can leave the sum slightly off the item share.
                Money refundAmount = (newQuantity == 0) ? remainItemPayment.getAmount() :
                        remainItemPayment.getAmount().multiply(requestedQuantity).divide(remainQuantity);
                Money remainAmount = (newQuantity == 0) ? new Money() : remainItemPayment.getAmount().subtract(refundAmount);

                accumulatedItemTotal = accumulatedItemTotal.add(refundAmount);

                // Writes the kept amount back into remainPayment's entry, so what is claimed
                // leaves the remaining side.
                remainItemPayment.setAmount(remainAmount);

                ProratedPaymentItemDTO claimItemPayment = new ProratedPaymentItemDTO()
                        .withPaymentType(PaymentType.getInstance(PaymentType.class, type))
                        .withOrderPaymentId(remainItemPayment.getOrderPaymentId())
                        .withAmount(refundAmount);

                claimPayment.getPayments().put(type, claimItemPayment);
                lastPaymentType = type;

                // if we got enough refundable amount then break loop
                if(accumulatedItemTotal.equals(claimItemAmount)) break;
            }

            // Closes the rounding gap so the claimed per-type amounts add up exactly to
            // claimItemAmount, with remainPayment changed by the opposite amount.
            if(!accumulatedItemTotal.equals(claimItemAmount)) {
                // 만약 refundAmount 의 부족함 혹은 넘침이 있다면 boost
                // remainPayment 에서 빌려오거나 돌려주면 됨.

                // 이 로직에서 PaymentType 은 payment 기준으로 구현되기 때문에, payment 기수만큼 반복
                // 만약 마지막에 남게 되면, 마지막 index 에 직접적으로 빌려오거나, 돌려주면 됨.
                if(claimItemAmount.greaterThan(accumulatedItemTotal)) {
                    // Shortfall, e.g. a claim of 467 against an accumulated 466. Walking
                    // remainPayment's types in order, zero entries are skipped and any amount
                    // smaller than the gap is taken whole. The first amount at least as large as
                    // the gap covers the rest, and each amount taken is added to the same type's
                    // claimed amount.
                    Money subtracted = claimItemAmount.subtract(accumulatedItemTotal);

                    for(String type : remainPayment.getPayments().keySet()) {
                        ProratedPaymentItemDTO remainPaymentItem = remainPayment.getPayments().get(type);
                        // 빼려고 하는 금액보다 remain 이 큰 경우
                        if(remainPaymentItem.getAmount().greaterThanOrEqual(subtracted)) {
                            remainPaymentItem.setAmount(remainPaymentItem.getAmount().subtract(subtracted));

                            ProratedPaymentItemDTO claimPaymentItem = claimPayment.getPayments().get(type);
                            claimPaymentItem.setAmount(claimPaymentItem.getAmount().add(subtracted));

                            claimPayment.getPayments().put(type, claimPaymentItem);
                            subtracted = Money.ZERO;
                            break;
                        } else { // remain 의 금액이 더 작은 경우

                            // 0 이면 사용하지 않음. 건너뜀
                            if(remainPaymentItem.getAmount().equals(Money.ZERO)) continue;

                            Money remainAmount = remainPaymentItem.getAmount();
                            remainPaymentItem.setAmount(remainPaymentItem.getAmount().subtract(remainAmount));

                            ProratedPaymentItemDTO claimPaymentItem = claimPayment.getPayments().get(type);
                            claimPaymentItem.setAmount(claimPaymentItem.getAmount().add(remainAmount));
                            claimPayment.getPayments().put(type, claimPaymentItem);

                            subtracted = subtracted.subtract(remainAmount);
                        }
                    }
                    // Subtracted 가 남아있다는 것은 '계산에 오류'가 있다는 것
                    if(subtracted.greaterThan(Money.ZERO)) {
                        // Reached only if all remaining amounts together could not cover the
                        // shortfall.
                        throw new RuntimeException("환불 요청 금액과 환불 가능 금액 계산에 오류가 있습니다.");
                    }
                } else {
                    // refund amount 보다 더 크게 뽑은 상황일 경우 Refundable 에 돌려줌
                    Money subtracted = accumulatedItemTotal.subtract(claimItemAmount);
                    // Overshoot, e.g. an accumulated 468 against a claim of 467: the extra 1 is
                    // taken off the last type drawn and added back to that type's remaining
                    // amount.
                    ProratedPaymentItemDTO itemPayment = claimPayment.getPayments().get(lastPaymentType);
                    itemPayment.setAmount(itemPayment.getAmount().subtract(subtracted));

                    ProratedPaymentItemDTO remainItemPayment = remainPayment.getPayments().get(lastPaymentType);
                    remainItemPayment.setAmount(remainItemPayment.getAmount().add(subtracted));
                }
            }

            // Merges this item's claimed amounts into the per-type refund lines, adding to any
            // line an earlier item already made for that type. A line keeps the order payment id
            // of the item that first created it.
            for(String type : claimPayment.getPayments().keySet()) {

                ProratedPaymentItemDTO claimItemPayment = claimPayment.getPayments().get(type);

                RefundPaymentItemDTO itemDTO = refundPaymentItems.get(type);
                if(itemDTO == null) { // 처음 나온 결제 타입이면 새로 생성
                    itemDTO = new RefundPaymentItemDTO()
                            .withId(claimItemPayment.getOrderPaymentId())
                            .withPaymentType(PaymentType.getInstance(PaymentType.class, type));
                }

                itemDTO.withAmount(itemDTO.getAmount().add(claimItemPayment.getAmount()));
                refundPaymentItems.put(type, itemDTO);

                // Reuses an existing map for this item, so each type is added to it rather than
                // replacing earlier entries.
                Map<String, ProratedPaymentItemDTO> claimPaymentPerItem = new HashMap<>();
                if(refundPaymentPerItems.containsKey(fgiId)) {
                    claimPaymentPerItem = refundPaymentPerItems.get(fgiId);
                }
                claimPaymentPerItem.put(type, claimItemPayment);
                // fgi id 별 사용된 claim payment 항목 리스트
                refundPaymentPerItems.put(fgiId, claimPaymentPerItem);

            }

            totalItemRefundAmount = totalItemRefundAmount.add(claimItemAmount);

            // The split is stored on the request item itself, which changes the caller's claim
            // request.
            item.setRemainPayment(remainPayment);
            item.setClaimPayment(claimPayment);
        }

        List<RefundPaymentItemDTO> newRefundPaymentItems = new ArrayList<>();
        for(RefundPaymentItemDTO refundPaymentItem : refundPaymentItems.values()) {
            newRefundPaymentItems.add(refundPaymentItem);
        }
        // the lines must add up to the estimate's refund total (shipping given back on a last claim,
        // fees kept on a buyer-fault return): each line takes its items' share of that total, and
        // the last line what is left of it
        if (!newRefundPaymentItems.isEmpty() && result.getRefundPaymentDTO() != null) {
            // Worked case: total 1000, item refunds 800, split A 200 and B 600. A becomes 1000 ×
            // 200/800 = 250, and B, the last line, takes 1000 − 250 = 750, so the lines sum to the
            // total. If the item refund sum is zero, earlier lines keep their amounts and the last
            // line takes what is left.
            Money total = result.getRefundPaymentDTO().getTotal();
            Money left = total;
            for (RefundPaymentItemDTO line : newRefundPaymentItems.subList(0, newRefundPaymentItems.size() - 1)) {
                if (!totalItemRefundAmount.isZero()) {
                    line.withAmount(total.multiply(line.getAmount().getAmount().divide(totalItemRefundAmount.getAmount(), MathContext.DECIMAL64)));
                }
                left = left.subtract(line.getAmount());
            }
            newRefundPaymentItems.get(newRefundPaymentItems.size() - 1).withAmount(left);
        }

        // The per-type lines and the per-item map are set on the estimate that was read from erh.
        result.setRefundPaymentItemDTO(newRefundPaymentItems);
        result.withRefundPaymentPerItems(refundPaymentPerItems);

        // broken offer 는 계산하지 않음
        result.withBrokenOffers(new ArrayList<>());

        erh.setResult(result);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public boolean isEnabled() {
        // The handler reports itself enabled only when the order management service says prorated
        // calculation is used.
        return orderManagementService.isUseProratedCalculator();
    }
}
