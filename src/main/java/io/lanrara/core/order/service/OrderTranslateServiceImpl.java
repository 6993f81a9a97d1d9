/*
 * Turns placed orders and their claims into display DTOs. translatePlacedOrder passes the order
 * and a context map holding only includeClaims to the inherited get and evict. bakeCacheItem
 * builds the DTO from that same kind of map. The build fills in amounts, offers and payments, then
 * checkout item groups from the order's own fulfillment groups, then available item groups from
 * the latest replaced order or the order itself, and then the translated claims if asked. Each
 * item's status comes from the extension handler when it handles the item, and otherwise from
 * fulfillment status, cancellable rank and a returnable-days window after delivery.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MapUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.domain.BrokenOffer;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.BrokenOfferDTO;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressAvailable;
import io.lanrara.core.order.service.dto.ClaimItemDTO;
import io.lanrara.core.order.service.dto.ClaimItemGroupDTO;
import io.lanrara.core.order.service.dto.ClaimReturnItemGroupDTO;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.OrderItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.PaymentDTO;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.dto.RefundPaymentDTO;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;
import io.lanrara.core.order.service.exception.type.OrderTranslateErrorType;
import io.lanrara.core.order.service.extension.OrderTranslateServiceExtensionHandler;
import io.lanrara.core.order.service.extension.OrderTranslateServiceExtensionManager;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.order.service.type.ItemType;
import io.lanrara.core.order.service.type.TranslateOrderEnumType;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.DynamicPriceDiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

/**
 * Extends the translate cache service, so results of translatePlacedOrder are stored and looked up
 * per order and context map rather than rebuilt on every call.
 */
@Service("rcmOrderTranslateService")
public class OrderTranslateServiceImpl extends OrderTranslateCacheService implements OrderTranslateService {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Asked first for each item's status; any answer other than NOT_HANDLED replaces the built-in
     * status rules in getOrderItemStatusType.
     */
    @Resource(name = "rcmOrderTranslateServiceExtensionManager")
    protected OrderTranslateServiceExtensionManager extensionManager;

    /**
     * Used to reload the SKU of a claimed order item by id before its catalog fields are read.
     */
    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * Only the fulfillment group id from its answer is used; it goes into the DTO as the group
     * whose address may be changed.
     */
    @Resource(name = "rcmChangeFulfillmentAddressService")
    protected ChangeFulfillmentAddressService changeFulfillmentAddressService;

    /**
     * A null result from the search counts as empty. Each order is translated with claims and with
     * the cache, and gets priority 0, 1, 2 and so on in the order the search returned it.
     */
    @Override
    public List<PlacedOrderDTO> getTranslatedOrders(OrderSearchForm orderSearchForm) {
        List<CheckoutOrder> orders = orderService.getCheckoutOrders(orderSearchForm);
        List<PlacedOrderDTO> dtos = new ArrayList<>();
        int i = 0;
        for (CheckoutOrder checkoutOrder : CollectionUtils.emptyIfNull(orders)) {
            dtos.add(translatePlacedOrder(checkoutOrder, true)
                    .withPriority(i++));
        }

        return dtos;
    }

    @Override
    public PlacedOrderDTO translatePlacedOrder(PlacedOrder order, boolean includeClaims) {
        return translatePlacedOrder(order, includeClaims, true);
    }

    /**
     * The context holds only includeClaims, so the cache entry depends on the order and that flag.
     * With useCache false, the stored entry for the same key is evicted before get is called.
     */
    @Override
    public PlacedOrderDTO translatePlacedOrder(PlacedOrder order, boolean includeClaims, boolean useCache) {
        Map context = MapUtil.asMap(new String[]{"includeClaims"}
                , new Object[]{includeClaims});

        if (!useCache)
            evict(getCacheKey(order, context));

        return get(order, context);
    }

    /**
     * An order with no status or ARCHIVED status yields a DTO carrying only an error. A submitted
     * order with a fulfillment status forces PER_FULFILLMENT_LOCATION on every group. Otherwise
     * null is passed so that each group's fulfillment type picks its own translate type.
     */
    protected PlacedOrderDTO buildPlacedOrderDTO(PlacedOrder order, boolean includeClaims) {
        if (order.getStatus() == null || order.getStatus().equals(OrderStatusType.ARCHIVED))
            return new PlacedOrderDTO().withError(new ErrorDTO(OrderTranslateErrorType.ABNORMAL_FINALIZED_ORDER));

        if (order.isSubmitted() && order.getFulfillmentStatus() != null) {
            return buildPlacedOrderDTO(order, TranslateOrderEnumType.PER_FULFILLMENT_LOCATION, includeClaims);
        }

        return buildPlacedOrderDTO(order, null, includeClaims);
    }

    protected PlacedOrderDTO buildPlacedOrderDTO(
            PlacedOrder order, TranslateOrderEnumType forcedTranslateType, boolean includeClaims
    ) {
        // Called for every order translated, even when claims are not included.
        ChangeFulfillmentAddressAvailable available = changeFulfillmentAddressService.inspectCanHandleChangeFulfillmentAddress(order.getId(), order.getCustomer());

        PlacedOrderDTO dto = new PlacedOrderDTO()
                .withCustomer(order.getCustomer())
                .withOrderNumber(order.getOrderNumber())
                .withName(order.getName())
                .withEmailAddress(order.getEmailAddress())
                .withSubmitDate(order.getSubmitDate())
                .withStatus(order.getStatus())
                .withPhoneNumber(order.getPhoneNumber())
                .withDeviceType(order.getDeviceType())
                .withChangeAddressFulfillmentGroupId(available.getFulfillmentGroupId())
                ;

        // Amounts, offers and payments fill order-level fields. The two group passes then add
        // checkout groups with ordered quantities and available groups with remaining quantities.
        addAmountInfo(order, dto);
        addOfferInfo(order, dto);
        addOrderPayment(order, dto);

        addCheckoutItemGroups(order, forcedTranslateType, dto);
        addReplacedOrderItemGroups(order, forcedTranslateType, dto);

        //claims..
        if (includeClaims) {
            // Priorities follow the order of getClaims and are assigned before sortClaims runs.
            int i = 0;
            for (Claim claim : CollectionUtils.emptyIfNull(order.getClaims())) {
                dto.addClaim(translateClaim(claim).withPriority(i++));
            }
            dto.sortClaims();
        }

        return dto;
    }

    /**
     * Current totals come from the latest replaced order when one exists, while origin total and
     * shipping always come from the placed order. For example, an order total of 100 replaced by
     * one of 80 gives total 80 and origin total 100.
     */
    private void addAmountInfo(PlacedOrder order, PlacedOrderDTO dto) {
        Money total, subTotal, totalShipping;
        if (order.getLatestReplacedOrder() != null) {
            ReplacedOrder replacedOrder = order.getLatestReplacedOrder();
            total = replacedOrder.getTotal();
            subTotal = replacedOrder.getSubTotal();
            totalShipping = replacedOrder.getTotalShipping();
        } else {
            total = order.getTotal();
            subTotal = order.getSubTotal();
            totalShipping = order.getTotalShipping();
        }

        dto.withTotal(total)
                .withSubTotal(subTotal)
                .withTotalShipping(totalShipping)
                .withOriginTotal(order.getTotal())
                .withOriginShipping(order.getTotalShipping());
    }

    /**
     * Any exception while building the header or any item, including a null claim item list, swaps
     * the whole result for an error DTO wrapping it. Items already added are dropped in that case.
     */
    @Override
    public ClaimItemGroupDTO translateClaim(Claim claim) {
        ClaimItemGroupDTO claimDTO;
        try {
            claimDTO = initialClaimOrderDTO(claim);
            for (ClaimItem claimItem : claim.getClaimItems()) {
                claimDTO.addOrderItem(createItem(claimItem));
            }
        } catch (Exception e) {
            claimDTO = new ClaimItemGroupDTO(new ErrorDTO(e));
        }

        return claimDTO;
    }

    /**
     * Returns null, not an empty list, when no claims match. Otherwise each claim is translated in
     * fetch order with priority 0, 1, 2 and so on.
     */
    @Override
    public List<ClaimItemGroupDTO> getTranslatedClaimOrders(
            Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {

        List<Claim> claims = claimService.getClaims(customer, availableAt, availableUntil, paging);
        if (CollectionUtils.isEmpty(claims)) return null;

        List<ClaimItemGroupDTO> dtos = new ArrayList<>();
        int i = 0;
        for(Claim claim : claims) {
            dtos.add(translateClaim(claim).withPriority(i)); i++;
        }

        return dtos;
    }

    /**
     * A return takes its item status from the exchange order's status when it is an exchange, and
     * from its own return status otherwise. Every other claim type, cancellations included, is
     * reported as CANCELLED.
     */
    protected ItemStatusType getClaimItemStatusType(Claim claim) {
        if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            if (claimReturn.isClaimExchange()) {
                return claimReturn.getExchangeOrder().getExchangeOrderStatusType().getItemStatusType();
            } else {
                return claimReturn.getReturnStatusType().getItemStatusType();
            }
        }

        return ItemStatusType.CANCELLED;
    }

    /**
     * Returns get the ClaimReturnItemGroupDTO subtype, and the casts further down depend on that.
     * A missing claim reason leaves both the reason title and the responsibility type null.
     */
    private ClaimItemGroupDTO initialClaimOrderDTO(Claim claim) {
        ClaimItemGroupDTO dto;
        if (claim instanceof ClaimReturn) {
            dto = new ClaimReturnItemGroupDTO(claim.getId(), claim.getClaimNumber());
            ClaimReturn claimReturn = (ClaimReturn) claim;
            if (claimReturn.isClaimExchange()) {
                ExchangeOrder eo = claimReturn.getExchangeOrder();
                // paymentRequired is set only while the exchange order waits for payment;
                // otherwise it keeps the DTO's default.
                if (eo.getExchangeOrderStatusType().equals(ExchangeOrderStatusType.PAYMENT_REQUIRED)) {
                    ((ClaimReturnItemGroupDTO) dto).withPaymentRequired(true);
                }
                ((ClaimReturnItemGroupDTO) dto).withExchange(true);
                ((ClaimReturnItemGroupDTO) dto).withExchangeOrderId(eo.getId());
                ((ClaimReturnItemGroupDTO) dto).withExchangeOrderNumber(eo.getOrderNumber());
            }
        } else {
            dto = new ClaimItemGroupDTO(claim.getId(), claim.getClaimNumber());
        }

        dto.withClaimReason(claim.getClaimReason() == null ? null : claim.getClaimReason().getTitle())
                .withReason(claim.getReason())
                .withClaimType(claim.getClaimType())
                .withClaimDate(claim.getCreatedAt())
                .withRefundAmount(claim.getRefundAmount())
                .withResponsibilityType(claim.getClaimReason() == null ? null : claim.getClaimReason().getResponsibilityType())
                .withRefundSubTotal(claim.getRefundSubTotal())
                ;

        // Runs for every claim, so a claim without refund payments still carries an empty refund
        // payment DTO.
        setRefundPayment(claim, dto);

        // Cancellations add their broken offers. Returns add collection, location, fulfillment
        // option and charge details; the cast holds because the DTO was created as a
        // ClaimReturnItemGroupDTO above.
        if (claim instanceof ClaimCancel) {
            setBrokenOfferInfo((ClaimCancel) claim, dto);
        } else if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            ((ClaimReturnItemGroupDTO) dto).withCollectAddress(createAddressDTO(claimReturn.getCollectAddress()))
                    .withImputedFulfillmentFee(claimReturn.getImputedFulfillmentFee())
                    .withReturnStatusType(claimReturn.getReturnStatusType())
                    .withReferenceNumber(claimReturn.getReturnReferenceNumber())
                    .withLocationId(claimReturn.getReturnLocation() != null ? claimReturn.getReturnLocation().getId() : null)
                    .withFulfillmentOptionId(claimReturn.getReturnFulfillmentOption() != null ? claimReturn.getReturnFulfillmentOption().getId() : null)
                    .withReturnFulfillmentCharge(claimReturn.getReturnFulfillmentCharge())
                    .withChargedAmount(claimReturn.getChargedAmount())
            ;
            // The exchange address is set only for exchanges; plain returns leave it unset.
            if (claimReturn.isClaimExchange()) {
                ((ClaimReturnItemGroupDTO) dto).withExchangeAddress(createAddressDTO(claimReturn.getExchangeAddress()));
            }
        }

        return dto;
    }

    /**
     * One BrokenOfferDTO is added per broken offer, filled from its offer info plus the broken
     * amount. A null or empty list adds nothing.
     */
    private void setBrokenOfferInfo(ClaimCancel claimCancel, ClaimItemGroupDTO dto) {
        if (CollectionUtils.isNotEmpty(claimCancel.getBrokenOffers())) {
            for (BrokenOffer brokenOffer : claimCancel.getBrokenOffers()) {
                BrokenOfferDTO offerDTO = new BrokenOfferDTO()
                        .withOfferInfoId(brokenOffer.getOfferInfo().getId())
                        .withOfferType(brokenOffer.getOfferInfo().getType())
                        .withBrokenAdjustment(brokenOffer.getBrokenAmount())
                        .withMarketingMessage(brokenOffer.getOfferInfo().getMarketingMessage())
                        .withName(brokenOffer.getOfferInfo().getName());

                dto.addBrokenOffer(offerDTO);
            }
        }
    }

    /**
     * Only payments flagged as refunds are listed, each named by its payment type's translated
     * type. Every item is marked not yet refunded here.
     */
    private void setRefundPayment(Claim claim, ClaimItemGroupDTO dto) {
        RefundPaymentDTO paymentDTO = new RefundPaymentDTO();

        for (ClaimPayment claimPayment : CollectionUtils.emptyIfNull(claim.getClaimPayments())) {
            if (claimPayment.isRefund()) {
                RefundPaymentItemDTO paymentItemDTO = new RefundPaymentItemDTO()
                        .withPaymentType(claimPayment.getPaymentType())
                        .withAmount(claimPayment.getAmount())
                        .withName(claimPayment.getPaymentType().getTranslatedType())
                        .withRefunded(false)
                ;
                paymentDTO.addRefundPaymentItem(paymentItemDTO);
            }
        }
        dto.withRefundPayment(paymentDTO);
    }

    /**
     * The latest replaced order reflects changes after checkout, so when it exists its groups
     * replace the placed order's groups for the available-items view.
     */
    private void addReplacedOrderItemGroups(PlacedOrder order, TranslateOrderEnumType forcedTranslateType, PlacedOrderDTO dto) {
        ReplacedOrder replacedOrder = order.getLatestReplacedOrder();
        if (replacedOrder != null) {
            extractAvailableOrderItems(forcedTranslateType, dto, replacedOrder);
        } else {
            extractAvailableOrderItems(forcedTranslateType, dto, order);
        }
    }

    /**
     * Groups are built with checkout false, so items show remaining quantities, and a group whose
     * items all have nothing left is skipped. i starts at 1 and rises only when a group is added,
     * so the last argument is true only at the final group when every earlier group was added. For
     * example, with three groups and the second empty, the third gets i = 2 and false.
     */
    private void extractAvailableOrderItems(TranslateOrderEnumType forcedTranslateType, PlacedOrderDTO dto, Order order) {
        int fgSize = order.getFulfillmentGroups().size();
        int i = 1;
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {

            TranslateOrderEnumType translateOrderEnumType = getValidTranslateOrderEnumType(forcedTranslateType, fg.getType());

            OrderItemGroupDTO itemGroup = createOrderItemGroupDTO(fg, null, false);

            if (CollectionUtils.isNotEmpty(itemGroup.getOrderItems())) {
                dto.addItemGroup(itemGroup, translateOrderEnumType, i == fgSize);
                i++;
            }
        }
    }

    /**
     * Groups are collected per fulfillment type, and each type picks a translate type once for all
     * of its groups. The entries come from a HashMap, so the order of type blocks is not tied to
     * the order of the fulfillment groups.
     */
    private void addCheckoutItemGroups(PlacedOrder order, TranslateOrderEnumType forcedTranslateType, PlacedOrderDTO dto) {
        Map<FulfillmentType, List<FulfillmentGroup>> fgMap = new HashMap();
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {

            FulfillmentType fulfillmentType = fg.getType();
            fgMap = MapUtil.mergeListHashMap(fgMap, fulfillmentType, fg, false);
        }

        for (Map.Entry<FulfillmentType, List<FulfillmentGroup>> entry : fgMap.entrySet()) {

            FulfillmentType type = entry.getKey();
            List<FulfillmentGroup> fgs = entry.getValue();
            TranslateOrderEnumType translateOrderEnumType = getValidTranslateOrderEnumType(forcedTranslateType, type);

            for (FulfillmentGroup fg : fgs) {
                dto.addCheckoutItemGroup(createOrderItemGroupDTO(fg, null, true), translateOrderEnumType);
            }
        }
    }

    /**
     * A forced type always wins. Otherwise explicit-location types other than PHYSICAL_SHIP use
     * PER_FULFILLMENT_LOCATION and all others use DEFAULT. With no forced type, a null fulfillment
     * type throws.
     */
    protected TranslateOrderEnumType getValidTranslateOrderEnumType(TranslateOrderEnumType forcedTranslateType, FulfillmentType type) {
        return forcedTranslateType != null ? forcedTranslateType
                : (!type.equals(FulfillmentType.PHYSICAL_SHIP) && type.isExplicitLocation()) ?
                TranslateOrderEnumType.PER_FULFILLMENT_LOCATION
                : TranslateOrderEnumType.DEFAULT;
    }

    /**
     * Uses ordered quantities and works out each item's status rather than forcing one.
     */
    @Override
    public OrderItemGroupDTO createOrderItemGroupDTO(FulfillmentGroup fg) {
        return createOrderItemGroupDTO(fg, null, true);
    }

    /**
     * The delivered date is the status change date only while the group is DELIVERED. Every caller
     * here passes null for the forced status, so statuses come from getOrderItemStatusType. Items
     * that come back null because their quantity is zero are left out of the group.
     */
    protected OrderItemGroupDTO createOrderItemGroupDTO(FulfillmentGroup fg, ItemStatusType forcedTranslateType, boolean checkout) {
        OrderItemGroupDTO itemGroup = (OrderItemGroupDTO) new OrderItemGroupDTO(fg.getId(), fg.getType())
                .withLastUpdatedDate(fg.getStatusChangedDate())
                .withAddress(createAddressDTO(fg.getAddress()))
                .withDesignated(fg.isDesignated())
                .withDeliveredDate(EnumTypeUtil.equals(fg.getStatus(), FulfillmentGroupStatusType.DELIVERED) ? fg.getStatusChangedDate() : null)
                .withDesignatedDate(fg.getDesignatedDate())
                .withLocationId(fg.getLocationId())
                .withFulfillmentCharge(fg.getFulfillmentPrice())
                .withFulfillmentMessage(fg.getFulfillmentMessage())
                .withReferenceNumber(fg.getReferenceNumber())
        ;

        itemGroup.withServiceProvider(fg.getServiceProvider());

        // Location names need a lookup per call, so they are fetched only for explicit-location
        // types, and pickup details are added only for PHYSICAL_PICKUP.
        if (fg.getType().isExplicitLocation()) {
            itemGroup.withLocationId(fg.getLocationId())
                    .withLocationName(getLocationName(fg.getLocationId()));

            if (fg.getType().equals(FulfillmentType.PHYSICAL_PICKUP)) {
                itemGroup.withPickupLocationId(fg.getPickupLocationId())
                        .withPickupLocationName(getLocationName(fg.getPickupLocationId()))
                        .withReservePickup(fg.isReservePickup())
                ;
            }
        }

        for (FulfillmentGroupItem fgItem : fg.getFulfillmentGroupItems()) {
            ItemStatusType itemStatusType = forcedTranslateType == null ? getOrderItemStatusType(fgItem) :
                    forcedTranslateType;
            OrderItemDTO item = createItem(fgItem, itemStatusType, checkout);
            if (item != null) {
                itemGroup.addOrderItem(item);
            }
        }
        return itemGroup;
    }

    /**
     * The item type comes from the claim type. The status comes from the whole claim, so all items
     * of one claim share it. Quantity is the claim item's available quantity and the refund amount
     * is its return amount. The SKU is reloaded through the catalog by the id of the order item's
     * SKU.
     */
    private ClaimItemDTO createItem(ClaimItem cItem) {
        OrderItem orderItem = cItem.getOrderItem();
        ItemType itemType = cItem.getClaim().getClaimType().getItemType();
        ItemStatusType itemStatus = getClaimItemStatusType(cItem.getClaim());

        Sku sku = ((SkuAccessor) orderItem).getSku();
        String skuOptionValue = ((SkuAccessor) orderItem).getSkuOptionValue();
        sku = catalogService.findSkuById(sku.getId());

        FulfillmentGroupItem fgItem = cItem.getFulfillmentGroupItem();

        return (ClaimItemDTO) new ClaimItemDTO(cItem.getId(), cItem.getClaim().getId(), fgItem.getId())
                .withName(orderItem.getName())
                .withPrices(orderItem.getRetailPrice(), orderItem.getSalePrice())
                .withItemType(itemType)
                .withItemStatus(itemStatus)
                .withQuantity(cItem.getAvailableQuantity())
                .withSkuId(sku.getId())
                .withProductId(sku.getProductId())
                .withSkuOptionValue(skuOptionValue)
                .withThumbnail(sku.getPrimaryAssetUrl())
                .withUpc(sku.getUpc())
                .withModel(sku.getModel())
                .withUrl(sku.getProductUrl())
                .withRefundAmount(cItem.getReturnAmount())
                ;
    }

    /**
     * Checkout views use the ordered quantity and other views the quantity remaining on this item.
     * A zero quantity returns null, and callers skip null items.
     */
    @Override
    public OrderItemDTO createItem(FulfillmentGroupItem fgItem, ItemStatusType itemStatusType, boolean checkout) {
        int quantity = checkout ? fgItem.getQuantity() : fgItem.getRemainQuantity();
        if (quantity == 0) {
            return null;
        }

        OrderItem orderItem = fgItem.getOrderItem();

        Sku sku = ((SkuAccessor) orderItem).getSku();
        String skuOptionValue = ((SkuAccessor) orderItem).getSkuOptionValue();

        // The original taxable total and quantity go to withPrices unchanged next to the remaining
        // total and remaining quantity, so both views are available. A remaining quantity of zero
        // makes the remaining total zero.
        Money remainItemTotal = fgItem.getTotalItemTaxableAmount();
        // Later claims attach to the item's latest version, so what remains is read from there.
        int remainQuantity = fulfillmentGroupService.findLatestAvailableFulfillmentGroupItem(fgItem).getRemainQuantity();

        // When part of the quantity is gone, this takes the per-unit share of the taxable total
        // for the remaining units. For example, a total of 100 with quantity 4 and remain 1 gives
        // 100 / 4 * 1 = 25. With an equal quantity, the full total is kept.
        if (fgItem.getQuantity() != remainQuantity) {
            remainItemTotal = remainItemTotal.divide(fgItem.getQuantity()).multiply(remainQuantity);
        }

        // Dynamic SKU prices are attached only for dynamic-price discrete items; all other items
        // pass null.
        DynamicSkuPrices prices = null;
        if (orderItem instanceof DynamicPriceDiscreteOrderItem) {
            DynamicPriceDiscreteOrderItem dyn = (DynamicPriceDiscreteOrderItem) orderItem;
            prices = dyn.getDynamicSkuPrices();
        }

        return (OrderItemDTO) new OrderItemDTO(orderItem.getId(), fgItem.getId())
                .withItemStatus(itemStatusType)
                .withName(orderItem.getName())
                .withPrices(orderItem.getRetailPrice(), orderItem.getSalePrice(), fgItem.getTotalItemTaxableAmount(), fgItem.getQuantity(), remainItemTotal, remainQuantity)
                .withSkuId(sku.getId())
                .withProductId(sku.getProductId())
                .withSkuOptionValue(skuOptionValue)
                .withThumbnail(sku.getPrimaryAssetUrl())
                .withUpc(sku.getUpc())
                .withModel(sku.getModel())
                .withUrl(sku.getProductUrl())
                .withDynamicSkuPrices(prices)
                ;
    }

    /**
     * A null id returns null without a lookup, and an id with no matching location also gives
     * null.
     */
    protected String getLocationName(Long locationId) {
        if (locationId == null) return null;
        Location location = locationService.findLocationById(locationId);
        return location == null ? null : location.getName();
    }

    /**
     * A null address gives null. Phone objects are reduced to their number strings, and a missing
     * phone becomes null.
     */
    protected AddressDTO createAddressDTO(Address address) {
        if (address == null) return null;

        return new AddressDTO()
                .withId(address.getId())
                .withAddressLine1(address.getAddressLine1())
                .withAddressLine2(address.getAddressLine2())
                .withAddressLine3(address.getAddressLine3())
                .withPostalCode(address.getPostalCode())
                .withFullName(address.getFullName())
                .withFirstName(address.getFirstName())
                .withLastName(address.getLastName())
                .withEmailAddress(address.getEmailAddress())
                .withCity(address.getCity())
                .withIsoCountryAlpha2(address.getIsoCountryAlpha2())
                .withStateProvinceRegion(address.getStateProvinceRegion())
                .withPhonePrimary(address.getPhonePrimary() != null ? address.getPhonePrimary().getPhoneNumber() : null)
                .withPhoneSecondary(address.getPhoneSecondary() != null ? address.getPhoneSecondary().getPhoneNumber() : null)
                ;
    }

    /**
     * Item status checks run in this order: the extension handler, then a null status or a
     * cancellable rank, then the special DELIVERED case, then the status's own item status.
     * Without a match the default is IN_PROCESS.
     */
    protected ItemStatusType getOrderItemStatusType(FulfillmentGroupItem fgItem) {
        ExtensionResultHolder<ItemStatusType> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType statusType = ((OrderTranslateServiceExtensionHandler) extensionManager.getProxy()).getOrderItemStatusType(erh, fgItem.getId());
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return erh.getResult();
        }

        ItemStatusType groupType = ItemStatusType.IN_PROCESS;

        FulfillmentGroupStatusType status = fgItem.getStatus();

        // The cancellable check comes before the status-specific branches, so a PROCESSING status
        // ranked at or below the cancellable threshold yields CANCELLABLE. With claims present,
        // the item becomes CANCELLED only when its latest version has nothing left; for example, 2
        // ordered and 2 cancelled leave 0.
        if (status == null || isCancellable(fgItem)) {
            // 주문은 들어왔지만 상태가 아직 히스토리화 안된 경우 이거나 cancellable한 상태면 cancellable한 것으로 본다.
            groupType = ItemStatusType.CANCELLABLE;
            // Starts true so that claims lead to CANCELLED unless stock remains. Without claims
            // the item stays CANCELLABLE whatever this flag holds.
            boolean isCancelled = true;
            if (CollectionUtils.isNotEmpty(fgItem.getClaimItems())) {
                //클레임이 존재하는 경우 fgItem을 검사해서 취소 가능하니면 설정함
                FulfillmentGroupItem latestFgi = fulfillmentGroupService.findLatestAvailableFulfillmentGroupItem(fgItem);
                if (latestFgi.getRemainQuantity() > 0) isCancelled = false;

                if (isCancelled) groupType = ItemStatusType.CANCELLED;
            }

        }  else if (
                !status.equals(FulfillmentGroupStatusType.PROCESSING) &&
                        !status.equals(FulfillmentGroupStatusType.FULFILLED) &&
                        !status.equals(FulfillmentGroupStatusType.CANCELLED) &&
                        !status.equals(FulfillmentGroupStatusType.COMPLETED)
                ) {
            // Reached only for statuses outside the four listed ones. DELIVERED after the cutoff
            // is RETURNABLE, and DELIVERED with no date or on or before the cutoff is
            // NOT_RETURNABLE; any other status here stays IN_PROCESS. For example, with 7
            // returnable days, a delivery 3 days ago is returnable and one 10 days ago is not.
            if (status.equals(FulfillmentGroupStatusType.DELIVERED)) {
                LocalDateTime deliveredDate = fgItem.getStatusChangedDate();
                if (deliveredDate != null && deliveredDate.isAfter(getDeliveredDateAfter())) {
                    groupType = ItemStatusType.RETURNABLE;
                }else {
                    groupType = ItemStatusType.NOT_RETURNABLE;
                }
            }
        } else {
            // PROCESSING, FULFILLED, CANCELLED and COMPLETED map through the status's own item
            // status, once the item is not cancellable.
            groupType = status.getItemStatusType();
        }

        return groupType;
    }

    /**
     * The cutoff is now minus the returnable days. For example, 7 days at noon on day 10 gives
     * noon on day 3, and only deliveries strictly after that count.
     */
    private LocalDateTime getDeliveredDateAfter() {
        return LocalDateTime.now().plusDays(orderManagementService.getReturnableDaysAfterDelivered() * -1);
    }

    /**
     * Compares the item's status rank with the configured cancellable status rank, and a null
     * status counts as cancellable. For example, with a threshold ranked 2, a status ranked 2 is
     * cancellable and one ranked 3 is not.
     */
    public boolean isCancellable(FulfillmentGroupItem fgItem) {
        FulfillmentGroupStatusType cancellableType = orderManagementService.getCancellableFulfillmentGroupStatusType();
        FulfillmentGroupStatusType status = fgItem.getStatus();
        return (status == null || status.getOrder() <= cancellableType.getOrder());
    }

    /**
     * Only payments that are both active and confirmed count. Total payment sums origin amounts
     * and remaining payment sums current amounts, both from zero, so an order with no such
     * payments shows zero for each. The same figures are also recorded per payment type.
     */
    private PlacedOrderDTO addOrderPayment(PlacedOrder order, PlacedOrderDTO dto) {
        Money totalPayment = Money.ZERO;
        Money totalRemainPayment = Money.ZERO;
        for (OrderPayment payment : CollectionUtils.emptyIfNull(order.getPayments())) {
            if (payment.isActive() && payment.isConfirmed()) {
                dto.addPaymentDetail(PaymentDTO.create(payment));
                dto.addOriginPayment(payment.getType(), payment.getOriginAmount());
                dto.addRemainPayment(payment.getType(), payment.getAmount());

                totalPayment = totalPayment.add(payment.getOriginAmount());
                totalRemainPayment = totalRemainPayment.add(payment.getAmount());
            }
        }

        return dto.withTotalPayment(totalPayment).withRemainPayment(totalRemainPayment);
    }

    /**
     * Xrefs for the same offer id merge into one entry whose adjusted amount grows, and every xref
     * amount also goes into the total adjustment. For example, two xrefs for one offer with
     * amounts 3 and 2 give one entry of 5 and a total of 5. Entries stay unique by offer id, so
     * the inner loop matches at most once.
     */
    private PlacedOrderDTO addOfferInfo(PlacedOrder order, PlacedOrderDTO dto) {
        List<OfferInfoDTO> offers = new ArrayList<>();
        Money totalAdjustment = Money.ZERO;
        for (OrderOfferInfoXref xref : CollectionUtils.emptyIfNull(order.getOrderOfferInfoXrefs())) {
            boolean add = true;
            if (CollectionUtils.isNotEmpty(offers)) {
                for (OfferInfoDTO offer : offers) {
                    if (offer.getOfferId().equals(xref.getOfferInfo().getId())) {
                        offer.addAdjustedAmount(xref.getAmount());
                        totalAdjustment = totalAdjustment.add(xref.getAmount());
                        add = false;
                    }
                }
            }

            if (add) {
                OfferInfoDTO offer = new OfferInfoDTO()
                        .withOfferId(xref.getOfferInfo().getId())
                        .withOfferName(xref.getOfferInfo().getName())
                        .withMarketingMessage(xref.getOfferInfo().getMarketingMessage())
                        .withOfferType(xref.getOfferInfo().getType())
                        .withValue(xref.getOfferInfo().getValue())
                        .withDiscountType(xref.getOfferInfo().getDiscountType())
                        .withAdjustedAmount(xref.getAmount())
                        ;
                totalAdjustment = totalAdjustment.add(xref.getAmount());
                offers.add(offer);
            }
        }

        return dto.withOffers(offers).withTotalAdjustment(totalAdjustment);
    }


    /**
     * includeClaims defaults to true when the context is null, empty or lacks the key. A stored
     * value is cast and unboxed, so it must be a non-null Boolean. Building goes through the
     * overload that checks status first.
     */
    @Override
    public PlacedOrderDTO bakeCacheItem(PlacedOrder entity, Map context) {
        boolean includeClaims = true;
        if (MapUtils.isNotEmpty(context)) {
            if (context.containsKey("includeClaims")) {
                includeClaims = (boolean) context.get("includeClaims");
            }
        }

        PlacedOrderDTO dto = buildPlacedOrderDTO(entity, includeClaims);
        return dto;
    }
}
