/*
 * Drives the offer services against a customer's cart through shop.request and checks the
 * discounts they report. A candidate offer is first computed from the stored order, saved on the
 * cart and then chosen by its id, as a cart page would do it. After each choice the candidates are
 * computed again to check the chosen flag. Adding an offer returns the discount taken and removing
 * it returns that amount negated. Refusals come back as error types in the result, and the optimum
 * price takes a customer offer off a sku's price.
 */
package io.lanrara.core.offer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.ApplyOfferService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.exception.type.ApplyOfferErrorType;
import io.lanrara.core.order.service.ProductOptimumPriceService;
import io.lanrara.core.order.service.dto.cart.OptimumPriceDTO;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * An offer code and a customer offer apply to a cart through the offer step of pricing and
 * come off again; the candidate offers and the optimum price come out of the order's items; a chosen
 * customer offer stays listed as chosen and the order placed with it uses it up.
 */
@SpringBootTest(classes = LanraraApplication.class)
class CartOfferJobTest {

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "rcmApplyOfferService")
    private ApplyOfferService applyOfferService;

    @Resource(name = "rcmProductOptimumPriceService")
    private ProductOptimumPriceService optimumPriceService;

    @Resource(name = "blOfferService")
    private OfferService offerService;

    @Resource(name = "blOrderService")
    private OrderService orderService;

    @Resource(name = "rcmCustomerOfferService")
    private CustomerOfferService customerOfferService;

    @Test
    void anOfferCodeAndACustomerOfferApplyToTheCartAndComeOff() throws Exception {
        Customer customer = shop.customer();
        Order cart = shop.cartWith(customer, 3, shop.skuInStock("13.33", 5), shop.skuInStock("7.01", 5));
        OfferCode code = shop.offerCode("5.00");

        CustomerOffer customerOffer = shop.customerOffer(customer, "8.00");
        // Exactly one available customer offer: the one just made.
        assertEquals(1, shop.request(() -> applyOfferService.getAvailableCustomerOfferInfos(customer, true)).size());
        // addCustomerOffer takes the id of a candidate stored on the cart, which
        // chooseableCandidate creates and saves.
        Long candidateId = chooseableCandidate(cart, "8.00");
        ApplyOfferResultDTO chosen = shop.request(() -> applyOfferService.addCustomerOffer(cart.getId(), candidateId));
        assertEquals(money("8.00"), chosen.getDiscountAmount());
        assertEquals(customerOffer.getAssignableOffer().getOffer().getMarketingMessage(), chosen.getMarketingMessage());
        assertListedAsChosen(cart, customerOffer);
        ApplyOfferResultDTO unchosen = shop.request(() -> applyOfferService.removeCustomerOffer(cart.getId(), candidateId));
        // Removal reports the 8.00 taken before as -8.00.
        assertEquals(money("-8.00"), unchosen.getDiscountAmount());

        ApplyOfferResultDTO added = shop.request(() -> applyOfferService.addOfferCode(cart.getId(), code.getOfferCode()));
        assertTrue(added.isApplied());
        assertEquals(money("5.00"), added.getDiscountAmount());
        // The customer offer is chosen again beside the code, so once the code comes off, the
        // order is placed with the customer offer alone.
        shop.request(() -> applyOfferService.addCustomerOffer(cart.getId(), candidateId));
        assertListedAsChosen(cart, customerOffer);
        ApplyOfferResultDTO removed = shop.request(() -> applyOfferService.removeOfferCode(cart.getId(), code.getOfferCode()));
        assertEquals(money("-5.00"), removed.getDiscountAmount());

        // the order placed with the chosen customer offer uses it up
        Order placed = shop.placeOrder(cart, PaymentType.CREDIT_CARD).getOrder();
        // The placed order's first offer link names the customer offer, its use count becomes 1,
        // and the customer has no available offers left.
        assertEquals(customerOffer.getId(), shop.request(() ->
                orderService.findOrderById(placed.getId()).getOrderOfferInfoXrefs().get(0).getCustomerOfferId()));
        assertEquals(1, customerOfferService.getCountUsesCustomerOffer(customerOffer));
        assertTrue(shop.request(() -> applyOfferService.getAvailableCustomerOfferInfos(customer, true)).isEmpty());
    }

    @Test
    void unknownRepeatedAndForeignOffersAreRefused() throws Exception {
        Customer customer = shop.customer();
        Order cart = shop.cartWith(customer, 1, shop.skuInStock("40.00", 5));
        OfferCode code = shop.offerCode("5.00");

        // An unknown code and a second add of the same code each fail with their own error type in
        // the result instead of an exception.
        assertEquals(ApplyOfferErrorType.INVALID_CODE.getType(),
                shop.request(() -> applyOfferService.addOfferCode(cart.getId(), "NO-SUCH-CODE")).getError().getType());
        shop.request(() -> applyOfferService.addOfferCode(cart.getId(), code.getOfferCode()));
        assertEquals(ApplyOfferErrorType.OFFER_HAS_ALREADY_BEEN_ADDED.getType(),
                shop.request(() -> applyOfferService.addOfferCode(cart.getId(), code.getOfferCode())).getError().getType());

        Customer other = shop.customer();
        Order otherCart = shop.cartWith(other, 1, shop.skuInStock("40.00", 5));
        // The other customer's offer becomes a candidate on the other cart; its id, offered for
        // this cart, is refused with nothing applied and an error status of 400 or more.
        shop.customerOffer(other, "8.00");
        Long foreign = chooseableCandidate(otherCart, "8.00");
        ApplyOfferResultDTO refused = shop.request(() -> applyOfferService.addCustomerOffer(cart.getId(), foreign));
        assertFalse(refused.isApplied());
        assertTrue(refused.getError().getStatus() >= 400);
    }

    @Test
    void theOptimumPriceTakesTheCustomerOffersOff() throws Exception {
        Customer customer = shop.customer();
        Sku sku = shop.skuInStock("40.00", 5);
        shop.customerOffer(customer, "8.00");
        // Retail and sale price are both 40.00, so the optimum price is 40.00 less the 8.00
        // customer offer, 32.00, with that one offer listed.
        DynamicSkuPrices prices = new DynamicSkuPrices();
        prices.setRetailPrice(money("40.00"));
        prices.setSalePrice(money("40.00"));

        OptimumPriceDTO price = shop.request(() ->
                optimumPriceService.calculateOptimumPrice(customer, sku.getProduct().getId(), sku.getId(), prices));

        assertNotNull(price);
        assertEquals(money("32.00"), price.getOptimumPrice());
        assertEquals(1, price.getOffers().size());
    }

    /**
     * The customer's candidate offer for the cart, estimated at the discount, stored on the cart
     * the way a cart page offers it.
     */
    private Long chooseableCandidate(Order cart, String discount) throws Exception {
        // Computes the candidates from the stored order, expects a single better offer estimated
        // at the given discount, then creates the candidate and saves it on the order.
        return shop.request(() -> {
            CheckoutOrder order = (CheckoutOrder) orderService.findOrderById(cart.getId());
            List<CandidateOfferDTO> candidates = offerService.calculateCandidateOffers(order);
            assertEquals(1, candidates.size());
            assertTrue(candidates.get(0).isBetterOffer());
            assertEquals(money(discount), candidates.get(0).getEstimateAmount());
            CandidateOffer candidate = offerService.createCandidateOffer(order, candidates.get(0));
            order.getCandidateOffers().add(candidate);
            // The id is read from the order that save returns, not from the candidate built above.
            order = (CheckoutOrder) orderService.save(order, false);
            return order.getCandidateOffers().get(0).getId();
        });
    }

    /** Listed again, as the cart page does after a choice, the customer offer shows as chosen. */
    private void assertListedAsChosen(Order cart, CustomerOffer customerOffer) throws Exception {
        // The candidates are computed from the order as reloaded, so the chosen flag reflects what
        // the choice stored.
        List<CandidateOfferDTO> candidates = shop.request(() ->
                offerService.calculateCandidateOffers(orderService.findOrderById(cart.getId())));
        assertEquals(1, candidates.size());
        assertEquals(customerOffer.getId(), candidates.get(0).getCustomerOfferId());
        assertTrue(candidates.get(0).isChosen());
    }

    /**
     * Amounts are written as decimal strings such as "8.00" and wrapped in Money to compare with
     * the amounts in results.
     */
    private static Money money(String amount) {
        return new Money(new BigDecimal(amount));
    }
}
