/*
 * Works out the lowest price to show for one SKU. It starts from the dynamic price data and
 * records any drop from the previous sale price. For active customers it then simulates buying one
 * unit to see which offers apply. That simulation adds the item to the customer's calculator cart,
 * applies order offers and customer offers together, reads the applied discounts back from the
 * translated order and subtracts them from the running price, then empties the cart. A pricing or
 * cart failure prints its stack trace and yields null, and the elapsed time is printed on every
 * path.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.OptimumPriceDTO;
import io.lanrara.core.order.service.dto.cart.OptimumPriceDetailDTO;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.comparators.NullComparator;
import org.apache.commons.collections4.comparators.ReverseComparator;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.util.StopWatch;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("rcmProductOptimumPriceService")
public class ProductOptimumPriceServiceImpl implements ProductOptimumPriceService{

    private static final Logger log = LoggerFactory.getLogger(ProductOptimumPriceServiceImpl.class);

    /**
     * Defaults to false when the property is absent; useCalculateOptimumPrice passes it as the
     * fallback for a system property lookup.
     */
    @Value("${platform.config.core.catalog.product.calculate.optimum.price:false}")
    protected Boolean calculateOptimumPrice;

    @Resource(name = "rcmCartService")
    protected CartService cartService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name="rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Override
    public OptimumPriceDTO calculateOptimumPrice(Customer customer, Long productId, Long skuId, DynamicSkuPrices priceData) {

        // Printed in the finally block, so the timing is reported for success, for caught failures
        // and for exceptions that propagate.
        StopWatch timer = new StopWatch();
        try {

            // Seeds the result with the current price; calculateDynamicPrice changes the optimum
            // price only when a previous sale price exists.
            OptimumPriceDTO price = new OptimumPriceDTO(priceData.getPrice());
            calculateDynamicPrice(priceData, price);
            // Inactive customers get the dynamic price alone; only active ones go through the cart
            // and offer simulation.
            if (customer.isActiveUser()) {
                price = calculateOffers(customer, productId, skuId, price);
            }
            return price;
        }catch (PricingException | CartOperationException e) {
            e.printStackTrace();
        }finally {
            timer.printString("Execution time was ");
        }

        return null;
    }

    private void calculateDynamicPrice(DynamicSkuPrices priceData, OptimumPriceDTO price) {

        if (priceData != null) {
            Money previousSalePrice = priceData.getPreviousSalePrice();
            if (previousSalePrice != null) {
                Money salePrice = priceData.getPrice();
                // Rate and amount both compare the previous sale price with the current one; the
                // rate uses scale 1 and HALF_UP rounding.
                Double discountRate = previousSalePrice.getPercentage(salePrice, 1, RoundingMode.HALF_UP);
                OptimumPriceDetailDTO detail = new OptimumPriceDetailDTO()
                        .withMarketingMessage(priceData.getMarketingMessage())
                        .withPromotionName(priceData.getDynamicPriceName())
                        .withDiscountRate(discountRate)
                        .withDiscountAmount(MoneyUtil.safeSubtract(previousSalePrice, salePrice));
                // For example, a previous sale price of 10,000 and a price of 8,000 give a
                // discount amount of 2,000 and an optimum price of 8,000, which the offer step may
                // lower further.
                price.setOptimumPrice(salePrice);
                price.addDynamicPrice(detail);
            }
        }
    }

    private OptimumPriceDTO calculateOffers(Customer customer, Long productId, Long skuId, OptimumPriceDTO price) throws PricingException, CartOperationException {

        // The calculator cart serves as a scratch order: one unit is added, offers are applied to
        // it, and the finally block removes all its items again.
        PlacedOrder calculator = cartService.findCalculatorCart(customer);
        try {

            CartOperationForm itemRequestDTO = new CartOperationForm();
            itemRequestDTO.setQuantity(1);
            itemRequestDTO.setProductId(productId);
            itemRequestDTO.setSkuId(skuId);
            itemRequestDTO.setOrderId(calculator.getId());
            cartService.addCart(customer, itemRequestDTO);

            // Order offers come first, then each customer offer's underlying offer is appended
            // unless an equal one is already listed, so no offer enters the list twice.
            List<Offer> calculateOffers = new ArrayList<>();
            List<Offer> offers = offerService.buildOfferListForOrder(calculator);
            if (CollectionUtils.isNotEmpty(offers)) {
                calculateOffers.addAll(offers);
            }

            List<CustomerOffer> customerOffers = offerService.getAvailableCustomerOffers(customer, false);
            if (CollectionUtils.isNotEmpty(customerOffers)) {
                for (CustomerOffer co : customerOffers) {
                    if (!calculateOffers.contains(co.getAssignableOffer().getOffer())) {
                        calculateOffers.add(co.getAssignableOffer().getOffer());
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(calculateOffers)) {
                // Sorted by the value property, highest first, before applying; the NullComparator
                // lets offers with a null value take part in the sort.
                Collections.sort(calculateOffers, new ReverseComparator(new BeanComparator("value", new NullComparator())));
                // The order returned by the offer service replaces the local reference, so both
                // the translation and the cleanup in finally use it.
                calculator = (PlacedOrder) offerService.applyAndSaveOffersToOrder(calculateOffers, calculator, false);
                PlacedOrderDTO orderDTO = orderTranslateService.translatePlacedOrder(calculator, false);
                if (CollectionUtils.isNotEmpty(orderDTO.getOffers())) {
                    for (OfferInfoDTO info : orderDTO.getOffers()) {
                        OptimumPriceDetailDTO detail = new OptimumPriceDetailDTO()
                                .withDiscountRate(info.getValue().doubleValue())
                                .withPromotionName(info.getOfferName())
                                .withDiscountAmount(info.getAdjustedAmount())
                                .withMarketingMessage(info.getMarketingMessage());
                        // Each applied offer lowers the running price by its adjusted amount:
                        // starting at 8,000, offers adjusting 500 and 300 leave 7,200. The
                        // reported discount rate is the offer's own value, not a rate computed
                        // here.
                        price.setOptimumPrice(MoneyUtil.safeSubtract(price.getOptimumPrice(), info.getAdjustedAmount()));
                        price.addOffer(detail);
                    }
                }
            }
        }finally {
            try {
                // Cleanup runs even when an offer step fails, and any error it raises is swallowed
                // so it cannot replace the result or the original exception.
                cartService.removeAllCartItems(customer, calculator.getId());
            }catch (Exception e) {
                //Ignore
            }
        }

        return price;

    }

    @Override
    public boolean useCalculateOptimumPrice() {
        // A system property of the same name is resolved first, with the injected flag as the
        // fallback.
        return BLCSystemProperty.resolveBooleanSystemProperty("platform.config.core.catalog.product.calculate.optimum.price", calculateOptimumPrice);
    }
}
