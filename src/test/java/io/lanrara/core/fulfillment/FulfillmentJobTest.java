/*
 * Spring Boot integration tests that drive fulfillment groups of placed orders through
 * FulfillmentService workflow steps, then read back the group status, item statuses, item details,
 * tracking rows and stock. Each test builds its own customer, skus and orders through ShopFixture
 * or ClaimFixture, so the tests share the context but not the data. Service calls go through
 * shop.request, and the private helpers at the end turn the loaded entities into statuses or
 * strings that the assertions compare whole. The steps are performed one after another, and an
 * assertion after a step checks the state that the steps so far have left.
 */
package io.lanrara.core.fulfillment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.fulfillment.service.FulfillmentTrackingService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementErrorType;
import io.lanrara.core.fulfillment.service.exception.FulfillmentTrackingException;
import io.lanrara.core.fulfillment.service.type.FulfillmentTrackingErrorType;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.order.ClaimFixture;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTrackingImpl;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.FulfillmentGroupLockService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.statistic.service.AccumulatedOrderService;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemResponse;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A placed order's fulfillment group goes through the fulfillment processors, its items,
 * item details and status tracking following.
 */
@SpringBootTest(classes = LanraraApplication.class)
class FulfillmentJobTest {

    /**
     * Fixture that creates customers, skus, carts and orders, and wraps the calls the tests make.
     */
    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "rcmFulfillmentService")
    private FulfillmentService fulfillmentService;

    @Resource(name = "rcmFulfillmentTrackingService")
    private FulfillmentTrackingService trackingService;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    private FulfillmentGroupItemDetailService itemDetailService;

    /**
     * Used only to hold a group from another thread, so that a workflow step meets a group already
     * held.
     */
    @Resource(name = "rcmFulfillmentGroupLockService")
    private FulfillmentGroupLockService lockService;

    @Resource(name = "blFulfillmentGroupService")
    private FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blInventoryService")
    private ContextualInventoryService inventoryService;

    /**
     * Used directly by trackedStatuses for a criteria query, and in a transaction to create the
     * rank.
     */
    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource(name = "rcmCartService")
    private CartService cartService;

    @Resource(name = "rcmCustomerRankService")
    private CustomerRankService rankService;

    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    @Resource(name = "rcmAccumulatedOrderService")
    private AccumulatedOrderService accumulatedOrderService;

    @Resource(name = "blCustomerService")
    private CustomerService customerService;

    /**
     * Request, approve, fulfill, delivery and complete; stock, items and tracking follow, and
     * each line's details carry its total, confirmed with the reward of the customer's rank.
     */
    @Test
    void aPlacedOrderGoesFromRequestToComplete() throws Exception {
        // Both skus start with 5 in stock; the cart holds 3 lamps, and 2 cables are added through
        // the cart service before checkout.
        Customer customer = shop.customer();
        Sku lamp = shop.skuInStock("125.00", 5);
        Sku cable = shop.skuInStock("72.50", 5);
        Order cart = shop.cartWith(customer, 3, lamp);
        shop.request(() -> cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId())
                .withProductId(cable.getProduct().getId()).withSkuId(cable.getId()).withQuantity(2)));
        Order order = shop.placeOrder(cart, PaymentType.CREDIT_CARD).getOrder();
        // A rank with a reward rate of 10, under a unique name so that repeated runs do not
        // collide; it is granted before any step, so the CONFIRMED details carry rewards of 375.00
        // × 10% = 37.50 and 145.00 × 10% = 14.50.
        CustomerRank rank = shop.inTransaction(() -> {
            CustomerRank created = em.create(CustomerRank.class);
            created.setName(ShopFixture.unique("rank"));
            created.setAlias(created.getName());
            created.setRewardRateAble(true);
            created.setRewardRate(10);
            return em.save(created, true);
        });
        rankService.grantCustomerRankUsingAvailableDateTime(customer.getId(), rank.getId(), null, null);

        // the lamps and the cables are stocked at two locations, so they come in two groups
        List<String> details = new ArrayList<>();
        for (FulfillmentGroup group : order.getFulfillmentGroups()) {
            Long fgId = group.getId();
            // The five steps run in this order on each group, and after each one the group's
            // status must equal the status that the step type names.
            for (FulfillmentWorkflowType type : new FulfillmentWorkflowType[] { FulfillmentWorkflowType.REQUEST,
                    FulfillmentWorkflowType.APPROVE, FulfillmentWorkflowType.FULFILL, FulfillmentWorkflowType.DELIVERY,
                    FulfillmentWorkflowType.COMPLETE }) {
                perform(fgId, type);
                assertEquals(type.getStatus(), statusOf(fgId));
            }
            // After COMPLETE, every item of the group must also be COMPLETED, not only the group.
            shop.request(() -> {
                FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(fgId);
                for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                    assertEquals(FulfillmentGroupStatusType.COMPLETED, item.getStatus());
                }
                return null;
            });
            // One tracking row is written per step, and the rows are read in id order, so this
            // list also checks the order the steps ran in.
            assertEquals(List.of("REQUESTED", "PROCESSING", "FULFILLED", "DELIVERED", "COMPLETED"), trackedStatuses(fgId));
            // The details are collected group by group in the order of getFulfillmentGroups, which
            // the expected list below follows: lamp lines first, then cable lines.
            details.addAll(details(fgId));
        }
        // fulfilling took the ordered units out of the stock
        assertEquals(2, inventoryService.findInventories(lamp).get(0).getQuantity());
        assertEquals(3, inventoryService.findInventories(cable).get(0).getQuantity());
        // Each line has an ORDER_SUBMITTED detail, then a FULFILLED one, then a CONFIRMED one;
        // only the CONFIRMED detail has a reward.
        assertEquals(List.of("ORDER_SUBMITTED 3 x 125.00 = 375.00", "FULFILLED 3 x 125.00 = 375.00",
                "CONFIRMED 3 x 125.00 = 375.00 reward 37.50", "ORDER_SUBMITTED 2 x 72.50 = 145.00",
                "FULFILLED 2 x 72.50 = 145.00", "CONFIRMED 2 x 72.50 = 145.00 reward 14.50"), details);
    }

    /**
     * After a partial cancel: the order's latest version is fulfilled through complete; the
     * details and stock reserves of the placed order's items follow, the placed group is synced,
     * and the customer's accumulated total takes in what is left.
     */
    @Test
    void theLatestVersionAfterAPartialCancelGoesToComplete() throws Exception {
        // 2 lamps at 24.50 and 3 mugs at 7.25 (10 in stock each) with 3.50 delivery; one lamp cancelled
        PlacedOrder placed = claims.placedOrder(false, "24.50x2", "7.25x3");
        // A cancel claim for 1 of the 2 lamps, found by its unit price 24.50.
        ClaimResultDTO cancel = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST,
                null, new ClaimItemRequestDTO(claims.itemId(placed.getId(), "24.50"), 1)));
        // The claim's error is passed as the message, so a failure shows why the claim was
        // refused.
        assertFalse(cancel.getError().isError(), String.valueOf(cancel.getError()));
        // Details are read from the placed order's group, while the steps run on the group of the
        // order's latest replaced version.
        Long placedFg = fulfillmentGroupOf(placed);
        Long latestFg = shop.request(() -> claims.order(placed.getId()).getLatestReplacedOrder().getFulfillmentGroups().get(0).getId());

        // The replacement is fulfilled and then reverted before it is fulfilled again.
        for (FulfillmentWorkflowType type : new FulfillmentWorkflowType[] { FulfillmentWorkflowType.REQUEST,
                FulfillmentWorkflowType.APPROVE, FulfillmentWorkflowType.FULFILL, FulfillmentWorkflowType.REVERT }) {
            perform(latestFg, type);
        }
        // the revert takes the fulfilled details off the placed order's items again
        assertEquals(List.of("ORDER_SUBMITTED 2 x 24.50 = 49.00", "CANCELLED 1 x 24.50 = 24.50", "ORDER_SUBMITTED 3 x 7.25 = 21.75"),
                details(placedFg));
        // FULFILL again after the revert, then DELIVERY and COMPLETE.
        for (FulfillmentWorkflowType type : new FulfillmentWorkflowType[] { FulfillmentWorkflowType.FULFILL,
                FulfillmentWorkflowType.DELIVERY, FulfillmentWorkflowType.COMPLETE }) {
            perform(latestFg, type);
        }
        assertEquals(FulfillmentGroupStatusType.COMPLETED, statusOf(latestFg));
        // The placed group ends COMPLETED as well, though no step ran on it directly.
        assertEquals(FulfillmentGroupStatusType.COMPLETED, statusOf(placedFg));
        // Only the remaining lamp is fulfilled and confirmed (2 − 1 cancelled = 1 × 24.50), along
        // with all 3 mugs; there is no reward text, since no rank was granted here.
        assertEquals(List.of("ORDER_SUBMITTED 2 x 24.50 = 49.00", "CANCELLED 1 x 24.50 = 24.50", "FULFILLED 1 x 24.50 = 24.50",
                "CONFIRMED 1 x 24.50 = 24.50", "ORDER_SUBMITTED 3 x 7.25 = 21.75", "FULFILLED 3 x 7.25 = 21.75",
                "CONFIRMED 3 x 7.25 = 21.75"), details(placedFg));
        // 10 − 1 lamp fulfilled = 9 on hand, and 10 − 3 mugs = 7, with nothing left reserved for
        // either.
        assertEquals("9 / 0", stock(placed, "24.50"));
        assertEquals("7 / 0", stock(placed, "7.25"));
        // 24.50 + 3 x 7.25
        assertEquals(0, new BigDecimal("46.25").compareTo(shop.request(() -> accumulatedOrderService.calculateAccumulatedOrders(
                customerService.readCustomerById(placed.getCustomer().getId()), true).getAccumulatedOrderTotal())));
    }

    /**
     * A group is cancelled, rejected or reverted where its status allows it, and refused elsewhere
     * or while another process holds it.
     */
    @Test
    void cancelRejectAndRevertWhereAllowedAndAWrongStatusRefused() throws Exception {
        // Each of the three cases uses the first group of its own freshly placed order.
        Long cancelled = fulfillmentGroupOf(shop.placedOrder());
        perform(cancelled, FulfillmentWorkflowType.REQUEST);
        perform(cancelled, FulfillmentWorkflowType.CANCEL);
        assertEquals(FulfillmentGroupStatusType.CANCELLED, statusOf(cancelled));
        // APPROVE is refused on a cancelled group, and the status stays CANCELLED.
        assertRefused(cancelled, FulfillmentWorkflowType.APPROVE);
        assertEquals(FulfillmentGroupStatusType.CANCELLED, statusOf(cancelled));

        Long rejected = fulfillmentGroupOf(shop.placedOrder());
        // a group another caller holds in a fulfillment process is refused a second one
        ExecutorService other = Executors.newSingleThreadExecutor();
        // The acquire and the release both run on the same single worker thread, and get() waits
        // for each one, so the lock is held throughout the REJECT attempt.
        other.submit(() -> lockService.acquireLock(rejected)).get();
        assertThrows(FulfillmentException.class, () -> perform(rejected, FulfillmentWorkflowType.REJECT));
        other.submit(() -> lockService.releaseLock(rejected)).get();
        other.shutdown();
        // The refused REJECT left the new group without a status.
        assertNull(statusOf(rejected));
        // Once the lock is released, the same REJECT goes through.
        perform(rejected, FulfillmentWorkflowType.REJECT);
        assertEquals(FulfillmentGroupStatusType.REJECTED, statusOf(rejected));
        assertRefused(rejected, FulfillmentWorkflowType.DELIVERY);

        Long reverted = fulfillmentGroupOf(shop.placedOrder());
        // FULFILL is accepted on a group with no prior REQUEST or APPROVE; this order has one
        // item, 1 × 30.00.
        perform(reverted, FulfillmentWorkflowType.FULFILL);
        assertEquals(List.of("ORDER_SUBMITTED 1 x 30.00 = 30.00", "FULFILLED 1 x 30.00 = 30.00"), details(reverted));
        perform(reverted, FulfillmentWorkflowType.REVERT);
        // REVERT moves the group back to PROCESSING and removes the FULFILLED detail.
        assertEquals(FulfillmentGroupStatusType.PROCESSING, statusOf(reverted));
        assertEquals(List.of("ORDER_SUBMITTED 1 x 30.00 = 30.00"), details(reverted));
        // A second REVERT is refused on the group, which is now PROCESSING.
        assertRefused(reverted, FulfillmentWorkflowType.REVERT);
    }

    /**
     * The tracking service moves only the groups in the given status, items along; the item detail
     * service refuses details beyond what the item has left, and the group's fulfil takes the rest.
     */
    @Test
    void trackingMovesMatchingGroupsAndItemDetailsNotBeyondWhatIsLeft() throws Exception {
        // 2 × 24.50 and 3 × 7.25 on one group; REQUEST leaves the group REQUESTED.
        PlacedOrder order = claims.placedOrder(false, "24.50x2", "7.25x3");
        Long fgId = fulfillmentGroupOf(order);
        perform(fgId, FulfillmentWorkflowType.REQUEST);

        // The arguments are targets, current status, then new status; the group is REQUESTED, not
        // PROCESSING, so nothing matches and the affected list is empty.
        assertTrue(trackingService.updateStatusAndReturnAffectedById(List.of(fgId), FulfillmentGroupStatusType.PROCESSING,
                FulfillmentGroupStatusType.FULFILLED).isEmpty());
        // the groups' form, which the sync of a replaced group calls, writes in its own transaction
        assertEquals(List.of(fgId), shop.request(() -> trackingService.updateStatusAndReturnAffected(
                List.of(fulfillmentGroupService.findFulfillmentGroupById(fgId)), FulfillmentGroupStatusType.REQUESTED,
                FulfillmentGroupStatusType.PROCESSING)));
        // The move to PROCESSING reached the group's item too.
        shop.request(() -> {
            FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(fgId);
            assertEquals(FulfillmentGroupStatusType.PROCESSING, fg.getStatus());
            assertEquals(FulfillmentGroupStatusType.PROCESSING, fg.getFulfillmentGroupItems().get(0).getStatus());
            return null;
        });
        // An empty target list is refused with NO_TRACKING_TARGET, before any status is looked at.
        assertEquals(FulfillmentTrackingErrorType.NO_TRACKING_TARGET, assertThrows(FulfillmentTrackingException.class,
                () -> trackingService.updateStatusAndReturnAffectedById(List.of(), FulfillmentGroupStatusType.FULFILLED))
                .getFulfillmentTrackingErrorType());
        // Moving a status to itself is refused with STATUSES_ARE_EQUALS.
        assertEquals(FulfillmentTrackingErrorType.STATUSES_ARE_EQUALS, assertThrows(FulfillmentTrackingException.class,
                () -> trackingService.updateStatusAndReturnAffectedById(List.of(fgId), FulfillmentGroupStatusType.PROCESSING,
                        FulfillmentGroupStatusType.PROCESSING)).getFulfillmentTrackingErrorType());

        // one of the 2 lamps and 2 of the 3 mugs fulfilled item by item
        Long itemId = claims.itemId(order.getId(), "24.50");
        // A null error means the detail was created.
        assertNull(fulfill(order, itemId, 1).getError());
        assertNull(fulfill(order, claims.itemId(order.getId(), "7.25"), 2).getError());
        // Only 2 − 1 = 1 lamp is left, so asking for 2 overflows; the error is matched by its type
        // string.
        FulfillmentItemResponse beyond = fulfill(order, itemId, 2);
        assertEquals(FulfillmentManagementErrorType.OVERFLOW_AVAILABLE_QUANTITY.getType(), beyond.getError().getType());
        // The refused request added no detail.
        assertEquals(List.of("ORDER_SUBMITTED 2 x 24.50 = 49.00", "FULFILLED 1 x 24.50 = 24.50", "ORDER_SUBMITTED 3 x 7.25 = 21.75",
                "FULFILLED 2 x 7.25 = 14.50"), details(fgId));
        // FULFILL on the group adds details only for what is left: 1 lamp (2 − 1) and 1 mug (3 −
        // 2).
        perform(fgId, FulfillmentWorkflowType.FULFILL);
        assertEquals(List.of("ORDER_SUBMITTED 2 x 24.50 = 49.00", "FULFILLED 1 x 24.50 = 24.50", "FULFILLED 1 x 24.50 = 24.50",
                "ORDER_SUBMITTED 3 x 7.25 = 21.75", "FULFILLED 2 x 7.25 = 14.50", "FULFILLED 1 x 7.25 = 7.25"), details(fgId));
        // 10 − 2 lamps = 8 and 10 − 3 mugs = 7, with no reserve left.
        assertEquals("8 / 0", stock(order, "24.50"));
        assertEquals("7 / 0", stock(order, "7.25"));
    }

    /**
     * Any exception from the service reaches the caller, which assertThrows and assertRefused rely
     * on.
     */
    private void perform(Long fgId, FulfillmentWorkflowType type) throws Exception {
        shop.request(() -> fulfillmentService.performFulfillmentProcess(fgId, type));
    }

    private FulfillmentItemResponse fulfill(Order order, Long itemId, int quantity) throws Exception {
        // One form line with type FULFILLED for the order's customer; on success the response's
        // error is null, and on an overflow it carries the error type.
        return shop.request(() -> itemDetailService.createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType.FULFILLED,
                new FulfillmentItemForm[] { new FulfillmentItemForm(itemId, quantity) }, order.getCustomer(), null));
    }

    private void assertRefused(Long fgId, FulfillmentWorkflowType type) {
        // The status-check message key is matched on the innermost cause, because the
        // FulfillmentException thrown can wrap it.
        FulfillmentException error = assertThrows(FulfillmentException.class, () -> perform(fgId, type));
        assertEquals("platform.message.core.fulfillment.invalid.fg.status", rootCause(error).getMessage());
    }

    private static Throwable rootCause(Throwable error) {
        // Follows getCause until it reaches a throwable that has none; a throwable without a cause
        // is returned as it is.
        return error.getCause() == null ? error : rootCause(error.getCause());
    }

    /** The details of the group's items: type, quantity x unit price = total, and the reward if any. */
    private List<String> details(Long fgId) throws Exception {
        return shop.request(() -> {
            List<String> details = new ArrayList<>();
            for (FulfillmentGroupItem item : fulfillmentGroupService.findFulfillmentGroupById(fgId).getFulfillmentGroupItems()) {
                for (FulfillmentGroupItemDetail detail : item.getFulfillmentGroupItemDetails()) {
                    // Items are visited in the group's order and details in each item's order; the
                    // reward part is appended only when the reward amount is not null.
                    details.add(detail.getFulfillmentGroupItemDetailType().getType() + " " + detail.getQuantity() + " x "
                            + detail.getUnitPrice() + " = " + detail.getTotalItemAmount()
                            + (detail.getRewardAmount() == null ? "" : " reward " + detail.getRewardAmount()));
                }
            }
            return details;
        });
    }

    /** The stock of the order's sku sold at the price: on hand / reserved. */
    private String stock(Order order, String price) throws Exception {
        return shop.request(() -> {
            // The first order item whose price equals the given price numerically ("24.50" also
            // matches 24.5) supplies the sku, through the SkuAccessor cast; if no price matches,
            // get() throws NoSuchElementException.
            Inventory inventory = inventoryService.findInventories(order.getOrderItems().stream()
                    .filter(oi -> oi.getPrice().getAmount().compareTo(new BigDecimal(price)) == 0)
                    .map(oi -> ((SkuAccessor) oi).getSku()).findFirst().get()).get(0);
            // Formatted as "on hand / reserved", for example "9 / 0".
            return inventory.getQuantity() + " / " + inventory.getReservedQuantity();
        });
    }

    private Long fulfillmentGroupOf(Order order) throws Exception {
        // The group is looked up by the order's first group id and that id is returned, so the
        // read happens inside shop.request.
        return shop.request(() -> fulfillmentGroupService.findFulfillmentGroupById(
                order.getFulfillmentGroups().get(0).getId()).getId());
    }

    /**
     * Null for a group that has no status yet, as a newly placed one does in the cancel/reject
     * test.
     */
    private FulfillmentGroupStatusType statusOf(Long fgId) throws Exception {
        return shop.request(() -> fulfillmentGroupService.findFulfillmentGroupById(fgId).getStatus());
    }

    /**
     * Reads the tracking rows' status values straight through the entity manager, oldest id first,
     * so the list follows the order the rows were written in.
     */
    private List<String> trackedStatuses(Long fgId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<String> query = builder.createQuery(String.class);
        Root<FulfillmentGroupStatusTrackingImpl> root = query.from(FulfillmentGroupStatusTrackingImpl.class);
        query.select(root.get("status")).where(builder.equal(root.get("fulfillmentGroup").get("id"), fgId))
                .orderBy(builder.asc(root.get("id")));
        return em.createQuery(query).getResultList();
    }
}
