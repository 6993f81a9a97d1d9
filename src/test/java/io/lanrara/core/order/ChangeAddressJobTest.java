/*
 * Checks changing the delivery address of a placed order through the change-address service. An
 * inspect call says whether the buyer may change it and names the fulfillment group; a process
 * call then applies a request naming the order, the group and the new address. The change is read
 * back from the stored group, from the translated order view and from the replaced order that a
 * later partial cancel makes. Refusals come back as error types: a stranger, a missing postal
 * code, and a delivered order.
 */
package io.lanrara.core.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.lanrara.LanraraApplication;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.ChangeFulfillmentAddressService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressAvailable;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressRequest;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressResponse;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.exception.type.ChangeAddressErrorType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.support.ShopFixture;

import javax.annotation.Resource;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.address.domain.Phone;
import org.dalnovan.common.address.domain.PhoneImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The buyer changes the delivery address of a placed order while nothing is fulfilled; a
 * stranger, an incomplete address and a fulfilled order are refused.
 */
@SpringBootTest(classes = LanraraApplication.class)
class ChangeAddressJobTest {

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    @Resource(name = "rcmChangeFulfillmentAddressService")
    private ChangeFulfillmentAddressService service;

    @Resource(name = "rcmOrderTranslateService")
    private OrderTranslateService translateService;

    @Test
    void theBuyerChangesTheDeliveryAddress() throws Exception {
        PlacedOrder placed = claims.placedOrder(true, "24.50x2", "7.25x3");
        Customer buyer = placed.getCustomer();

        // Inspection comes first, and its fulfillment group id is what the request names.
        ChangeFulfillmentAddressAvailable available = shop.request(() -> service.inspectCanHandleChangeFulfillmentAddress(placed.getId(), buyer));
        assertFalse(available.getError().isError(), String.valueOf(available.getError()));
        ChangeFulfillmentAddressRequest request = request(placed, available.getFulfillmentGroupId(), "12345");
        // This first view, read before the change, shows no address on the group.
        assertNull(view(placed).getCheckoutItemGroups().get(0).getAddress());

        ChangeFulfillmentAddressResponse response = shop.request(() -> service.processChangeFulfillmentAddress(request, buyer));

        assertFalse(response.getError().isError(), String.valueOf(response.getError()));
        assertEquals("2 New Street", response.getAddress().getAddressLine1());
        // The address is stored on the order's first fulfillment group, not only echoed in the
        // response.
        assertEquals("2 New Street", claims.order(placed.getId()).getFulfillmentGroups().get(0).getAddress().getAddressLine1());
        // the order view, cached before, shows the new address
        assertEquals("2 New Street", view(placed).getCheckoutItemGroups().get(0).getAddress().getAddressLine1());
        // the response and the order view report the address's country, not its subdivision
        assertEquals("KR", response.getAddress().getIsoCountryAlpha2());
        assertEquals("KR", view(placed).getCheckoutItemGroups().get(0).getAddress().getIsoCountryAlpha2());

        // a later partial cancel makes the replaced order, whose group ships to the new address
        ClaimResultDTO cancel = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST,
                null, new ClaimItemRequestDTO(claims.itemId(placed.getId(), "7.25"), 1)));
        // The cancel has to succeed for the replaced order to exist and be read below.
        assertFalse(cancel.getError().isError(), String.valueOf(cancel.getError()));
        assertEquals("2 New Street", shop.request(() -> claims.order(placed.getId()).getLatestReplacedOrder()
                .getFulfillmentGroups().get(0).getAddress().getAddressLine1()));
    }

    private PlacedOrderDTO view(PlacedOrder placed) throws Exception {
        // Reloads the order on each call before translating it, so each view is built from the
        // stored state.
        return shop.request(() -> translateService.translatePlacedOrder(claims.order(placed.getId()), true));
    }

    @Test
    void strangersIncompleteAddressesAndFulfilledOrdersAreRefused() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 1);
        Customer buyer = placed.getCustomer();
        // The group id is read straight from the stored order instead of through inspection.
        Long groupId = claims.order(placed.getId()).getFulfillmentGroups().get(0).getId();

        // A fresh customer with an otherwise complete request, so the customer is the only thing
        // wrong.
        assertEquals(ChangeAddressErrorType.INVALID_CUSTOMER.getType(),
                process(request(placed, groupId, "12345"), shop.customer()));
        // The buyer, but with no postal code.
        assertEquals(ChangeAddressErrorType.POSTAL_CODE_REQUIRED.getType(), process(request(placed, groupId, null), buyer));

        // After delivery, both process and inspect refuse with ALREADY_FULFILLED.
        claims.deliver(placed.getId());
        assertEquals(ChangeAddressErrorType.ALREADY_FULFILLED.getType(), process(request(placed, groupId, "12345"), buyer));
        assertEquals(ChangeAddressErrorType.ALREADY_FULFILLED.getType(), shop.request(
                () -> service.inspectCanHandleChangeFulfillmentAddress(placed.getId(), buyer)).getError().getType());
    }

    /**
     * Returns only the error type of the process result.
     */
    private String process(ChangeFulfillmentAddressRequest request, Customer customer) throws Exception {
        return shop.request(() -> service.processChangeFulfillmentAddress(request, customer)).getError().getType();
    }

    /**
     * Builds a full address with a recipient, a street, country KR, subdivision KR-11 and a
     * primary phone; only the postal code varies, so a null one is the single gap in the request.
     */
    private static ChangeFulfillmentAddressRequest request(PlacedOrder placed, Long groupId, String postalCode) {
        Address address = new AddressImpl();
        address.setFullName("New Recipient");
        address.setAddressLine1("2 New Street");
        address.setPostalCode(postalCode);
        address.setIsoCountryAlpha2("KR");
        address.setIsoCountrySubdivision("KR-11");
        Phone phone = new PhoneImpl();
        phone.setPhoneNumber("010-1234-5678");
        address.setPhonePrimary(phone);
        ChangeFulfillmentAddressRequest request = new ChangeFulfillmentAddressRequest();
        request.setOrderId(placed.getId());
        request.setFulfillmentGroupId(groupId);
        request.setAddress(address);
        return request;
    }
}
