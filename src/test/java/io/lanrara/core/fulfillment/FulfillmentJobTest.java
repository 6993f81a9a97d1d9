package io.lanrara.core.fulfillment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.fulfillment.service.FulfillmentTrackingService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.fulfillment.service.exception.FulfillmentTrackingException;
import io.lanrara.core.fulfillment.service.type.FulfillmentTrackingErrorType;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTrackingImpl;
import io.lanrara.core.order.service.FulfillmentGroupLockService;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemResponse;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.support.ShopFixture;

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
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * J11: a placed order's fulfillment group goes through the fulfillment processors, its items,
 * item details and status tracking following.
 */
@SpringBootTest(classes = LanraraApplication.class)
class FulfillmentJobTest {

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "rcmFulfillmentService")
    private FulfillmentService fulfillmentService;

    @Resource(name = "rcmFulfillmentTrackingService")
    private FulfillmentTrackingService trackingService;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    private FulfillmentGroupItemDetailService itemDetailService;

    @Resource(name = "rcmFulfillmentGroupLockService")
    private FulfillmentGroupLockService lockService;

    @Resource(name = "blFulfillmentGroupService")
    private FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blInventoryService")
    private ContextualInventoryService inventoryService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    /** J11: request, approve, fulfill, delivery and complete; stock, items, details and tracking follow. */
    @Test
    void aPlacedOrderGoesFromRequestToComplete() throws Exception {
        Sku sku = shop.skuInStock("30.00", 5);
        Long fgId = fulfillmentGroupOf(shop.placeOrder(shop.cartWith(shop.customer(), 2, sku), PaymentType.CREDIT_CARD).getOrder());

        for (FulfillmentWorkflowType type : new FulfillmentWorkflowType[] { FulfillmentWorkflowType.REQUEST,
                FulfillmentWorkflowType.APPROVE, FulfillmentWorkflowType.FULFILL, FulfillmentWorkflowType.DELIVERY,
                FulfillmentWorkflowType.COMPLETE }) {
            perform(fgId, type);
            assertEquals(type.getStatus(), statusOf(fgId));
        }
        // fulfilling took the ordered units out of the stock
        assertEquals(3, inventoryService.findInventories(sku).get(0).getQuantity());

        shop.request(() -> {
            FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(fgId);
            for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                assertEquals(FulfillmentGroupStatusType.COMPLETED, item.getStatus());
            }
            return null;
        });
        assertEquals(List.of("ORDER_SUBMITTED", "FULFILLED", "CONFIRMED"), detailTypes(fgId));
        assertEquals(List.of("REQUESTED", "PROCESSING", "FULFILLED", "DELIVERED", "COMPLETED"), trackedStatuses(fgId));
    }

    /**
     * A group is cancelled, rejected or reverted where its status allows it, and refused elsewhere
     * or while another process holds it.
     */
    @Test
    void cancelRejectAndRevertWhereAllowedAndAWrongStatusRefused() throws Exception {
        Long cancelled = fulfillmentGroupOf(shop.placedOrder());
        perform(cancelled, FulfillmentWorkflowType.REQUEST);
        perform(cancelled, FulfillmentWorkflowType.CANCEL);
        assertEquals(FulfillmentGroupStatusType.CANCELLED, statusOf(cancelled));
        assertRefused(cancelled, FulfillmentWorkflowType.APPROVE);
        assertEquals(FulfillmentGroupStatusType.CANCELLED, statusOf(cancelled));

        Long rejected = fulfillmentGroupOf(shop.placedOrder());
        // a group another caller holds in a fulfillment process is refused a second one
        ExecutorService other = Executors.newSingleThreadExecutor();
        other.submit(() -> lockService.acquireLock(rejected)).get();
        assertThrows(FulfillmentException.class, () -> perform(rejected, FulfillmentWorkflowType.REJECT));
        other.submit(() -> lockService.releaseLock(rejected)).get();
        other.shutdown();
        assertNull(statusOf(rejected));
        perform(rejected, FulfillmentWorkflowType.REJECT);
        assertEquals(FulfillmentGroupStatusType.REJECTED, statusOf(rejected));
        assertRefused(rejected, FulfillmentWorkflowType.DELIVERY);

        Long reverted = fulfillmentGroupOf(shop.placedOrder());
        perform(reverted, FulfillmentWorkflowType.FULFILL);
        assertEquals(List.of("ORDER_SUBMITTED", "FULFILLED"), detailTypes(reverted));
        perform(reverted, FulfillmentWorkflowType.REVERT);
        assertEquals(FulfillmentGroupStatusType.PROCESSING, statusOf(reverted));
        assertEquals(List.of("ORDER_SUBMITTED"), detailTypes(reverted));
        assertRefused(reverted, FulfillmentWorkflowType.REVERT);
    }

    /**
     * The tracking service moves only the groups in the given status, items along; the item detail
     * service refuses details beyond what the item holds.
     */
    @Test
    void trackingMovesMatchingGroupsAndItemDetailsAreNotMadeTwice() throws Exception {
        Order order = shop.placedOrder();
        Long fgId = fulfillmentGroupOf(order);
        perform(fgId, FulfillmentWorkflowType.REQUEST);

        assertTrue(trackingService.updateStatusAndReturnAffectedById(List.of(fgId), FulfillmentGroupStatusType.PROCESSING,
                FulfillmentGroupStatusType.FULFILLED).isEmpty());
        assertEquals(List.of(fgId), trackingService.updateStatusAndReturnAffectedById(List.of(fgId),
                FulfillmentGroupStatusType.REQUESTED, FulfillmentGroupStatusType.PROCESSING));
        shop.request(() -> {
            FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(fgId);
            assertEquals(FulfillmentGroupStatusType.PROCESSING, fg.getStatus());
            assertEquals(FulfillmentGroupStatusType.PROCESSING, fg.getFulfillmentGroupItems().get(0).getStatus());
            return null;
        });
        assertEquals(FulfillmentTrackingErrorType.NO_TRACKING_TARGET, assertThrows(FulfillmentTrackingException.class,
                () -> trackingService.updateStatusAndReturnAffectedById(List.of(), FulfillmentGroupStatusType.FULFILLED))
                .getFulfillmentTrackingErrorType());
        assertEquals(FulfillmentTrackingErrorType.STATUSES_ARE_EQUALS, assertThrows(FulfillmentTrackingException.class,
                () -> trackingService.updateStatusAndReturnAffectedById(List.of(fgId), FulfillmentGroupStatusType.PROCESSING,
                        FulfillmentGroupStatusType.PROCESSING)).getFulfillmentTrackingErrorType());

        perform(fgId, FulfillmentWorkflowType.FULFILL);
        Long itemId = shop.request(() -> fulfillmentGroupService.findFulfillmentGroupById(fgId).getFulfillmentGroupItems().get(0).getId());
        FulfillmentItemResponse again = shop.request(() -> itemDetailService.createFulfillmentGroupItemDetails(
                FulfillmentGroupItemDetailType.FULFILLED, new FulfillmentItemForm[] { new FulfillmentItemForm(itemId, 1) },
                order.getCustomer(), null));
        assertTrue(again.getError().isError());
        assertEquals(1, shop.request(() -> itemDetailService.getFulfillmentGroupItemDetails(order,
                FulfillmentGroupItemDetailType.FULFILLED)).size());
    }

    private void perform(Long fgId, FulfillmentWorkflowType type) throws Exception {
        shop.request(() -> fulfillmentService.performFulfillmentProcess(fgId, type));
    }

    private void assertRefused(Long fgId, FulfillmentWorkflowType type) {
        FulfillmentException error = assertThrows(FulfillmentException.class, () -> perform(fgId, type));
        assertEquals("platform.message.core.fulfillment.invalid.fg.status", rootCause(error).getMessage());
    }

    private static Throwable rootCause(Throwable error) {
        return error.getCause() == null ? error : rootCause(error.getCause());
    }

    private List<String> detailTypes(Long fgId) throws Exception {
        return shop.request(() -> {
            List<String> types = new ArrayList<>();
            for (FulfillmentGroupItemDetail detail : fulfillmentGroupService.findFulfillmentGroupById(fgId)
                    .getFulfillmentGroupItems().get(0).getFulfillmentGroupItemDetails()) {
                types.add(detail.getFulfillmentGroupItemDetailType().getType());
            }
            return types;
        });
    }

    private Long fulfillmentGroupOf(Order order) throws Exception {
        return shop.request(() -> fulfillmentGroupService.findFulfillmentGroupById(
                order.getFulfillmentGroups().get(0).getId()).getId());
    }

    private FulfillmentGroupStatusType statusOf(Long fgId) throws Exception {
        return shop.request(() -> fulfillmentGroupService.findFulfillmentGroupById(fgId).getStatus());
    }

    private List<String> trackedStatuses(Long fgId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<String> query = builder.createQuery(String.class);
        Root<FulfillmentGroupStatusTrackingImpl> root = query.from(FulfillmentGroupStatusTrackingImpl.class);
        query.select(root.get("status")).where(builder.equal(root.get("fulfillmentGroup").get("id"), fgId))
                .orderBy(builder.asc(root.get("id")));
        return em.createQuery(query).getResultList();
    }
}
