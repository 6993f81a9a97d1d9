/*
 * Drives return claims of delivered orders through the claim fixture and checks the status, refund
 * amount and payment split after each processor step. A return is requested as the buyer; every
 * later step runs as a CSR through step, which checks the status the step leaves. stepsToRefund
 * chains approve, sendback, receive and submit in that order. Other tests cover cancel, reject and
 * terminate, steps run out of order or without CSR authority, the remaining quantity, and the
 * return delivery charge on estimates built by the estimate helper.
 */
package io.lanrara.core.order;

import static io.lanrara.core.order.ClaimFixture.assertMoney;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.type.ClaimPaymentType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.support.ShopFixture;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A return of a delivered order goes request, approve, sendback, receive and submit through
 * the return processors and ends refunded; others are cancelled, rejected or terminated.
 */
@SpringBootTest(classes = LanraraApplication.class)
class ReturnJobTest {

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    /**
     * Resolved by bean name, so this exact bean is injected even where several beans share its
     * type.
     */
    @Resource(name = "rcmClaimService")
    private ClaimService claimService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Test
    void aReturnGoesFromRequestToRefund() throws Exception {
        // 2 vases at 18.00 and 3 plates at 4.33 with 3.50 delivery: 52.49, paid 31.49 by card and
        // 21.00 by credit
        PlacedOrder placed = claims.placedOrder(true, "18.00x2", "4.33x3");
        claims.deliver(placed.getId());
        Long vase = claims.itemId(placed.getId(), "18.00");
        Long plate = claims.itemId(placed.getId(), "4.33");

        // The reason is saved in its own transaction before any request is made, so the request
        // can refer to it by id. The claim ends up with SELLER responsibility, as checked below.
        ClaimReason reason = em.create(ClaimReason.class);
        reason.setClaimType(ClaimType.RETURN);
        reason.setResponsibilityType(ResponsibilityType.SELLER);
        Long reasonId = shop.inTransaction(() -> em.save(reason, true)).getId();
        ClaimRequestDTO request = claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_REQUEST, null,
                new ClaimItemRequestDTO(vase, 1), new ClaimItemRequestDTO(plate, 2));
        request.setReasonId(reasonId);

        // Requested through perform, not performAsCsr, so the buyer opens the return. The returned
        // claim number names the claim for every later step.
        ClaimResultDTO requested = claims.perform(placed.getId(), request);
        assertFalse(requested.getError().isError(), String.valueOf(requested.getError()));
        String number = requested.getClaimNumber();
        assertEquals(ReturnStatusType.REQUESTED, status(number));

        stepsToRefund(placed, number);

        shop.request(() -> {
            ClaimReturn claim = (ClaimReturn) claimService.findClaimByClaimNumber(number);
            // One vase and two plates give 18.00 + 2 × 4.33 = 26.66. There is no delivery, since
            // items remain.
            assertMoney("26.66", claim.getRefundAmount());
            assertEquals(ResponsibilityType.SELLER, claim.getResponsibilityType());
            assertTrue(claimService.getClaimReasons(ClaimType.RETURN).contains(claim.getClaimReason()));
            // the refund is drawn from card and credit in their shares
            assertEquals(ClaimPaymentType.REFUNDED, claim.getClaimPayments().get(0).getClaimPaymentType());
            // Split in the payments' shares of 52.49: 26.66 × 31.49 / 52.49 ≈ 15.99 by card, and
            // 26.66 − 15.99 = 10.67 by credit.
            assertMoney("15.99", claim.getClaimPayments().get(0).getAmount());
            assertMoney("10.67", claim.getClaimPayments().get(1).getAmount());
            // What stays paid after this refund: 52.49 − 26.66 = 25.83.
            assertMoney("25.83", claims.order(placed.getId()).getRemainPaymentTotal());
            assertEquals(1, claimService.getClaimOrdersForPlacedOrder(claim.getPlacedOrder()).size());
            // Counted against the cloned id of the first claim item's fulfillment group item,
            // exactly one unit is claimed.
            assertEquals(1, claimService.getClaimedQuantity(claim.getClaimItems().get(0).getFulfillmentGroupItem().getClonedId()));
            assertTrue(claimService.getClaimReturnsByReturnStatus(ReturnStatusType.REFUNDED).contains(claim));
            return null;
        });

        // a buyer-fault return of one plate more: one plate's share less the return delivery
        EstimateRefundDTO buyerFault = estimate(placed, plate, ResponsibilityType.CUSTOMER,
                claims.fulfillmentOption("3.00").getId(), false);
        // The plate priced here stays unclaimed, since the last return below still takes it. The
        // refund is 4.33 − 3.00 return delivery = 1.33, split 0.80 by card and 0.53 by credit.
        assertMoney("4.33", buyerFault.getItemSubTotal());
        assertMoney("1.33", buyerFault.getRefundPaymentDTO().getTotal());
        assertMoney("0.80", buyerFault.getRefundPaymentDTO().getRefundPaymentItems().get(0).getAmount());
        assertMoney("0.53", buyerFault.getRefundPaymentDTO().getRefundPaymentItems().get(1).getAmount());

        // the rest returned: the last return gives back all still paid, the delivery included
        request = claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_REQUEST, null,
                new ClaimItemRequestDTO(vase, 1), new ClaimItemRequestDTO(plate, 1));
        request.setReasonId(reasonId);
        // The last vase and plate: 18.00 + 4.33 + 3.50 delivery = 25.83, exactly what remained
        // paid.
        String last = claims.perform(placed.getId(), request).getClaimNumber();
        stepsToRefund(placed, last);
        shop.request(() -> {
            ClaimReturn claim = (ClaimReturn) claimService.findClaimByClaimNumber(last);
            assertMoney("25.83", claim.getRefundAmount());
            // Each payment's share of this last refund is only checked as not negative, not as an
            // exact amount.
            assertTrue(claim.getClaimPayments().get(0).getAmount().getAmount().signum() >= 0);
            assertTrue(claim.getClaimPayments().get(1).getAmount().getAmount().signum() >= 0);
            assertMoney("0", claims.order(placed.getId()).getRemainPaymentTotal());
            // card and credit each gave back all they took
            claims.order(placed.getId()).getPayments().forEach(payment -> assertMoney("0", payment.getAmount()));
            return null;
        });
    }

    @Test
    void aReturnRequestIsCancelledRejectedOrTerminated() throws Exception {
        // Three units, so each of the three one-unit requests below still finds a unit to claim.
        PlacedOrder placed = claims.placedOrder("10.00", 3);
        claims.deliver(placed.getId());
        Long itemId = claims.itemId(placed.getId());

        String cancelled = requestOne(placed, itemId);
        step(placed, ClaimProcessorType.RETURN_REQUEST_CANCEL, cancelled, ReturnStatusType.CANCELLED);

        String rejected = requestOne(placed, itemId);
        step(placed, ClaimProcessorType.RETURN_REJECT, rejected, ReturnStatusType.REJECTED);

        String terminated = requestOne(placed, itemId);
        step(placed, ClaimProcessorType.RETURN_APPROVE, terminated, ReturnStatusType.APPROVED);
        // Terminating an approved return leaves it REJECTED, the same status as rejecting it
        // before approval.
        step(placed, ClaimProcessorType.RETURN_TERMINATE, terminated, ReturnStatusType.REJECTED);
    }

    @Test
    void aBuyerFaultReturnKeepsItsReturnFeeAtSubmit() throws Exception {
        // 2 lamps at 24.50 and 3 mugs at 7.25 with 3.50 delivery, paid by card and credit
        PlacedOrder placed = claims.placedOrder(true, "24.50x2", "7.25x3");
        claims.deliver(placed.getId());
        // A CUSTOMER reason and responsibility, together with the 3.00 fulfillment option, make
        // the buyer pay the return delivery.
        ClaimReason reason = em.create(ClaimReason.class);
        reason.setClaimType(ClaimType.RETURN);
        reason.setResponsibilityType(ResponsibilityType.CUSTOMER);
        Long reasonId = shop.inTransaction(() -> em.save(reason, true)).getId();
        ClaimRequestDTO request = claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_REQUEST, null,
                new ClaimItemRequestDTO(claims.itemId(placed.getId(), "7.25"), 2));
        request.setReasonId(reasonId);
        request.setResponsibilityType(ResponsibilityType.CUSTOMER);
        request.setFulfillmentOptionId(claims.fulfillmentOption("3.00").getId());
        // The first request for the two mugs is cancelled, so the same DTO can be performed again
        // for the same quantity.
        step(placed, ClaimProcessorType.RETURN_REQUEST_CANCEL, claims.perform(placed.getId(), request).getClaimNumber(),
                ReturnStatusType.CANCELLED);

        // requested again, then taken to its refund by steps naming the return only
        String number = claims.perform(placed.getId(), request).getClaimNumber();
        stepsToRefund(placed, number);
        // two mugs less the 3.00 return delivery, as requested
        shop.request(() -> {
            ClaimReturn claim = (ClaimReturn) claimService.findClaimByClaimNumber(number);
            // 2 × 7.25 = 14.50, less 3.00 = 11.50. The charge set at request time is still on the
            // claim after submit.
            assertMoney("11.50", claim.getRefundAmount());
            assertMoney("3.00", claim.getReturnFulfillmentCharge());
            return null;
        });
    }

    @Test
    void returnStepsKeepTheirOrderAndNeedACsr() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 1);
        claims.deliver(placed.getId());
        String number = requestOne(placed, claims.itemId(placed.getId()));

        // Approving through perform rather than performAsCsr is refused with
        // NO_AUTHORITY_TO_PROCESS.
        ClaimResultDTO notCsr = claims.perform(placed.getId(),
                claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_APPROVE, number));
        assertEquals(WorkflowErrorType.NO_AUTHORITY_TO_PROCESS.getType(), notCsr.getError().getType());

        // Submitting before approve, sendback and receive fails the status check and leaves the
        // return REQUESTED.
        ClaimResultDTO early = claims.performAsCsr(placed.getId(),
                claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_SUBMIT, number));
        assertEquals(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH.getType(), early.getError().getType());
        assertEquals(ReturnStatusType.REQUESTED, status(number));
    }

    @Test
    void onlyClaimsStillInForceCountAgainstTheRemainingQuantity() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 2);
        claims.deliver(placed.getId());
        String number = requestOne(placed, claims.itemId(placed.getId()));
        // Two units with one requested leave one unit claimable.
        assertEquals(1, remainQuantity(placed));

        step(placed, ClaimProcessorType.RETURN_REQUEST_CANCEL, number, ReturnStatusType.CANCELLED);
        // Cancelling the request gives the unit back.
        assertEquals(2, remainQuantity(placed));
    }

    private int remainQuantity(PlacedOrder placed) throws Exception {
        // The order holds a single item, so the first fulfillment group item is the one being
        // claimed.
        return shop.request(() -> claims.orderManagementService.getRemainQuantity(
                claims.order(placed.getId()).getFulfillmentGroupItems().get(0)));
    }

    @Test
    void onlyABuyerFaultReturnIsChargedItsReturnDelivery() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 1);
        claims.deliver(placed.getId());
        Long itemId = claims.itemId(placed.getId());
        Long optionId = claims.fulfillmentOption("3.00").getId();

        // A buyer-fault return with delivery is charged the option's 3, leaving 10 − 3 = 7.
        EstimateRefundDTO buyerFault = estimate(placed, itemId, ResponsibilityType.CUSTOMER, optionId, false);
        assertMoney("3", buyerFault.getFulfillmentCharge());
        assertMoney("7", buyerFault.getRefundPaymentDTO().getTotal());
        // the payment line the refund is made by keeps the charge back too
        assertMoney("7", buyerFault.getRefundPaymentDTO().getRefundPaymentItems().get(0).getAmount());

        // Returned by the buyer's own means, the return takes no delivery charge, even though the
        // buyer is at fault.
        EstimateRefundDTO selfReturned = estimate(placed, itemId, ResponsibilityType.CUSTOMER, optionId, true);
        assertMoney("0", selfReturned.getFulfillmentCharge());
        assertMoney("10", selfReturned.getRefundPaymentDTO().getTotal());

        // Seller fault drops the charge; as this one unit is everything ordered, the refund must
        // equal the placed order's total.
        EstimateRefundDTO sellerFault = estimate(placed, itemId, ResponsibilityType.SELLER, optionId, false);
        assertMoney("0", sellerFault.getFulfillmentCharge());
        // the last return not of the buyer's making gives back all that is left, delivery included
        assertMoney(placed.getTotal().getAmount(), sellerFault.getRefundPaymentDTO().getTotal());
    }

    private EstimateRefundDTO estimate(PlacedOrder placed, Long itemId, ResponsibilityType responsibility,
            Long optionId, boolean selfReturned) throws Exception {
        // A null claim number opens a new one-unit RETURN_REQUEST. Responsibility, fulfillment
        // option and the self-return flag decide the charge under test.
        ClaimRequestDTO dto = claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_REQUEST, null,
                new ClaimItemRequestDTO(itemId, 1));
        dto.setResponsibilityType(responsibility);
        dto.setFulfillmentOptionId(optionId);
        dto.setSelfReturned(selfReturned);
        EstimateRefundDTO estimate = shop.request(() -> claims.orderManagementService.simulateRefundAmount(
                claims.order(placed.getId()), new ClaimRequest().withClaimRequestDTO(dto)));
        // Fails with the error's text if pricing reports an error, so callers only get back an
        // estimate that priced.
        assertFalse(estimate.getError().isError(), String.valueOf(estimate.getError()));
        return estimate;
    }

    private String requestOne(PlacedOrder placed, Long itemId) throws Exception {
        // Runs as the buyer through perform and returns the new claim's number for the later
        // steps.
        ClaimResultDTO result = claims.perform(placed.getId(), claims.request(ClaimType.RETURN,
                ClaimProcessorType.RETURN_REQUEST, null, new ClaimItemRequestDTO(itemId, 1)));
        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        return result.getClaimNumber();
    }

    /** Approves, sends back, receives and submits the return, checking its status after each step. */
    private void stepsToRefund(PlacedOrder placed, String number) throws Exception {
        step(placed, ClaimProcessorType.RETURN_APPROVE, number, ReturnStatusType.APPROVED);
        step(placed, ClaimProcessorType.RETURN_SENDBACK, number, ReturnStatusType.IN_COLLECT);
        step(placed, ClaimProcessorType.RETURN_RECEIVE, number, ReturnStatusType.IN_INSPECT);
        step(placed, ClaimProcessorType.RETURN_SUBMIT, number, ReturnStatusType.REFUNDED);
    }

    private void step(PlacedOrder placed, ClaimProcessorType type, String number, ReturnStatusType expected) throws Exception {
        // Every step runs as a CSR, since approving without that is refused.
        ClaimResultDTO result = claims.performAsCsr(placed.getId(), claims.request(ClaimType.RETURN, type, number));
        // The processor type leads the failure message, so a broken chain shows which step failed.
        assertFalse(result.getError().isError(), type + ": " + result.getError());
        assertEquals(expected, status(number));
    }

    private ReturnStatusType status(String number) throws Exception {
        // Looks the claim up by number and casts it to ClaimReturn, since every claim these tests
        // read is a return.
        return shop.request(() -> ((ClaimReturn) claimService.findClaimByClaimNumber(number)).getReturnStatusType());
    }
}
