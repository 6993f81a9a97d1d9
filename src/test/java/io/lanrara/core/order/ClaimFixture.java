package io.lanrara.core.order;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.profile.core.service.CustomerUtil;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.annotation.Resource;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Component;

/**
 * Claims on orders placed through checkout, made the way a shop caller makes them: the order's
 * customer is the current customer, and the CSR steps run with the CSR role.
 */
@Component("claimFixture")
public class ClaimFixture {

    @Resource(name = "shopFixture")
    protected ShopFixture shop;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "rcmFulfillmentService")
    protected FulfillmentService fulfillmentService;

    /** A submitted order of a new customer holding the quantity of a new sku at the price, 5 in stock. */
    public PlacedOrder placedOrder(String price, int quantity) throws Exception {
        Customer customer = shop.customer();
        Sku sku = shop.skuInStock(price, 5);
        return (PlacedOrder) shop.placeOrder(shop.cartWith(customer, quantity, sku), PaymentType.CREDIT_CARD).getOrder();
    }

    /** The order as the shop sees it now. */
    public PlacedOrder order(Long orderId) throws Exception {
        return shop.request(() -> (PlacedOrder) orderService.findOrderById(orderId));
    }

    /** The id of the first item of the order's first fulfillment group. */
    public Long itemId(Long orderId) throws Exception {
        return shop.request(() -> orderService.findOrderById(orderId).getFulfillmentGroups().get(0)
                .getFulfillmentGroupItems().get(0).getId());
    }

    /** Moves every fulfillment group of the order on to delivered through the fulfillment processors. */
    public void deliver(Long orderId) throws Exception {
        for (FulfillmentGroup fg : order(orderId).getFulfillmentGroups()) {
            for (FulfillmentWorkflowType type : Arrays.asList(FulfillmentWorkflowType.REQUEST, FulfillmentWorkflowType.APPROVE,
                    FulfillmentWorkflowType.FULFILL, FulfillmentWorkflowType.DELIVERY)) {
                shop.request(() -> shop.asStaff(() -> fulfillmentService.performFulfillmentProcess(fg.getId(), type), "ROLE_ADMIN"));
            }
        }
    }

    /** A claim request of the type; no items means the entire order. */
    public ClaimRequestDTO request(ClaimType claimType, ClaimProcessorType processorType, String claimNumber,
            ClaimItemRequestDTO... items) {
        ClaimRequestDTO dto = new ClaimRequestDTO();
        dto.setClaimType(claimType.getType());
        dto.setClaimProcessorType(processorType);
        dto.setClaimNumber(claimNumber);
        dto.setEntire(items.length == 0);
        dto.setClaimItems(new java.util.ArrayList<>(Arrays.asList(items)));
        Address address = new AddressImpl();
        address.setFullName("Test Buyer");
        address.setAddressLine1("1 Return Street");
        address.setPostalCode("04000");
        dto.setAddress(address);
        return dto;
    }

    /** Runs the claim step on the order as its customer, with the given roles. */
    public ClaimResultDTO perform(Long orderId, ClaimRequestDTO dto, String... roles) throws Exception {
        return shop.request(() -> {
            PlacedOrder order = (PlacedOrder) orderService.findOrderById(orderId);
            CustomerUtil.setCustomer(order.getCustomer());
            return shop.asStaff(() -> orderManagementService.performClaimProcess(order, dto), roles);
        });
    }

    /** Runs the claim step as a CSR. */
    public ClaimResultDTO performAsCsr(Long orderId, ClaimRequestDTO dto) throws Exception {
        return perform(orderId, dto, "ROLE_CSR");
    }

    public static void assertMoney(String expected, Money actual) {
        assertMoney(new BigDecimal(expected), actual);
    }

    public static void assertMoney(BigDecimal expected, Money actual) {
        assertEquals(0, expected.compareTo(actual.getAmount()), "expected " + expected + " but was " + actual);
    }
}
