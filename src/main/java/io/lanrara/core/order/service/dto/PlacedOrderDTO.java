/*
 * Holds everything reported about one placed order: buyer contact details, status, offers,
 * payments, claims, the items as first checked out and the money totals. Callers build it by
 * chaining with* and add* methods, each of which returns this. The add* methods create their
 * collection again if a with* call has left it null. addCheckoutItemGroup merges groups that match
 * an existing one and then fills dynamicPrices from the items. getClaimTargetGroup reads the item
 * groups inherited from OrderDTO, not checkoutItemGroups, and picks out the items whose status
 * allows the requested claim.
 */
package io.lanrara.core.order.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.document.controller.annotation.ApiCollectionField;
import io.lanrara.common.document.controller.annotation.ApiField;
import io.lanrara.common.document.controller.annotation.ApiMapField;
import io.lanrara.common.document.controller.annotation.ApiResult;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.order.service.type.TranslateOrderEnumType;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;
import io.lanrara.profile.core.service.CustomerUtil;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;

/**
 * callSuper=false keeps the OrderDTO fields, such as total and itemGroups, out of toString.
 */
@Getter
@NoArgsConstructor
@ApiResult(name="주문 정보", group="Order", groupOrder=200, description="주문이 완료된 주문 정보의 모든 데이터를 가지고 있음")
@ToString(callSuper=false)
public class PlacedOrderDTO extends OrderDTO<PlacedOrderDTO> {

    @ApiField(friendlyName="고객 정보", valueClass=CustomerDTO.class)
    protected CustomerDTO customer;

    @ApiField(friendlyName="주문자 이름", sample="홍길동")
    protected String name;

    @ApiField(friendlyName="이메일 주소", sample="contact@store.example")
    protected String emailAddress;

    @ApiField(friendlyName="전화번호", sample="01012345678", description="-를 제외한 숫자값만 포함")
    protected String phoneNumber;

    @ApiField(friendlyName="주문번호", sample="2021010112303100001", description="yyyyMMddhhmmss + sequence")
    protected String orderNumber;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiField(friendlyName="주문번호", sample="2021-01-01 01:30:31", description="yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime submitDate;

    @ApiField(friendlyName="주문 상태", sample="SUBMITTED", valueClass=OrderStatusType.class)
    protected OrderStatusType status;

    /**
     * Starts empty, but withOffers can replace it with null or with the caller's own list, so
     * addOffer checks for null again.
     */
    @ApiField(friendlyName="주문에 적용된 오퍼")
    protected List<OfferInfoDTO> offers = new ArrayList<>();

    /**
     * 다이나믹 가격이 적용 상품 정보 holder. Key는 orderItemId
     */
    @ApiField(friendlyName = "주문에 적용된 다이나믹 프라이스")
    protected Map<Long, DynamicSkuPrices> dynamicPrices = new HashMap<>();

    /**
     * 실제 결제한 세부 내역
     */
    @ApiField(friendlyName = "실제 세부 결제 정보")
    protected List<PaymentDTO> paymentDetails = new ArrayList<>();

    /**
     * 주문에 걸려있는 클레임들 정보
     */
    @ApiField(friendlyName = "주문에 연결된 클레임 정보")
    protected List<ClaimItemGroupDTO> claims = new ArrayList<>();

    /**
     * 최초에 주문한 상품 정보
     */
    @ApiCollectionField(friendlyName = "최초 주문 시의 주문 상품 정보", valueClass = OrderItemGroupDTO.class)
    protected List<ItemGroupDTO> checkoutItemGroups = new ArrayList<>();

    /**
     * 최초 주문한 결제 정보
     */
    @ApiMapField(friendlyName = "최초 주문 시 결제 정보", keyClass=PaymentType.class, valueClass=Money.class)
    protected Map<PaymentType, Money> originPayments = new HashMap<>();
    /**
     * Amounts left per payment type, kept apart from the single remainPayment total; neither is
     * derived from the other here.
     */
    @ApiMapField(friendlyName = "잔액 정보", description = "반품 신청 등 화면에서 시뮬레이션을 위해 편의성으로 제공하는 잔액 정보", keyClass=PaymentType.class, valueClass=Money.class)
    protected Map<PaymentType, Money> remainPayments = new HashMap<>();

    /**
     * Money fields start at Money.ZERO rather than null, so an order that never sets them still
     * reports zero amounts.
     */
    @ApiField(friendlyName="주문 총액")
    protected Money originTotal = Money.ZERO;

    @ApiField(friendlyName="최초 부과된 배송비", description = "배송비 오퍼 적용 전 최초 부과된 배송비")
    protected Money originShipping = Money.ZERO;

    @ApiField(friendlyName="상품 결제액 소계", description = "주문 상품 단위의 가격 합산, 오퍼 적용 전 가격")
    protected Money subTotal = Money.ZERO;

    @ApiField(friendlyName="할인액 합계", description = "주문 상품 할인액 + 장바구니 할인액")
    protected Money totalAdjustment = Money.ZERO;

    @ApiField(friendlyName="배송비 합계", description = "배송비 오퍼 적용 후 실제 부과된 배송비")
    protected Money totalShipping = Money.ZERO;

    @ApiField(friendlyName="결제액 합계", description = "실제 결제한 금액 합계")
    protected Money totalPayment = Money.ZERO;

    @ApiField(friendlyName="잔액 합계", description = "취소, 반품, 교환 등 클레임이 발생한 경우 최초 결제액에서 해당 금액을 감산한 결과")
    protected Money remainPayment = Money.ZERO;

    @ApiField(friendlyName="디바이스 정보", description = "PC, Mobile", valueClass = DeviceType.class)
    protected DeviceType deviceType;

    /**
     * Stays null unless withChangeAddressFulfillmentGroupId is called.
     */
    @ApiField(friendlyName="주소 변경이 가능한 FG ID", description = "주소 변경이 가능한 상태일 때 대상 FG의 ID")
    protected Long changeAddressFulfillmentGroupId;

    /**
     * Hands the error to the OrderDTO constructor; every field declared here keeps its default.
     */
    public PlacedOrderDTO(ErrorDTO errorDTO) {
        super(errorDTO);
    }

    /**
     * Stores the DTO form of the domain customer as produced by CustomerUtil.transform, not the
     * entity itself.
     */
    public PlacedOrderDTO withCustomer(Customer customer) {
        this.customer = CustomerUtil.transform(customer);
        return this;
    }

    public PlacedOrderDTO withStatus(OrderStatusType status) {
        this.status = status;
        return this;
    }

    public PlacedOrderDTO withOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public PlacedOrderDTO withSubmitDate(LocalDateTime submitDate) {
        this.submitDate = submitDate;
        return this;
    }

    public PlacedOrderDTO withName(String name) {
        this.name = name;
        return this;
    }

    public PlacedOrderDTO withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public PlacedOrderDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list also show up here.
     */
    public PlacedOrderDTO withOffers(List<OfferInfoDTO> offers) {
        this.offers = offers;
        return this;
    }

    /**
     * Appends with no duplicate check, so adding the same offer twice lists it twice.
     */
    public PlacedOrderDTO addOffer(OfferInfoDTO offer) {
        if (offers == null) {
            offers = new ArrayList<>();
        }

        offers.add(offer);
        return this;
    }

    public PlacedOrderDTO withClaims(List<ClaimItemGroupDTO> claims) {
        this.claims = claims;
        return this;
    }

    public PlacedOrderDTO addClaim(ClaimItemGroupDTO claim) {
        if (claims == null) {
            claims = new ArrayList<>();
        }

        claims.add(claim);
        return this;
    }

    public PlacedOrderDTO withOriginPayments(Map<PaymentType, Money> payments) {
        this.originPayments = payments;
        return this;
    }

    public PlacedOrderDTO withRemainPayments(Map<PaymentType, Money> remainPayments) {
        this.remainPayments = remainPayments;
        return this;
    }

    /**
     * Uses HashMap put, so a second amount for the same payment type replaces the first.
     */
    public PlacedOrderDTO addOriginPayment(PaymentType paymentType, Money amount) {
        if (originPayments == null) {
            originPayments = new HashMap<>();
        }

        originPayments.put(paymentType, amount);
        return this;
    }

    public PlacedOrderDTO addRemainPayment(PaymentType paymentType, Money amount) {
        if (remainPayments == null) {
            remainPayments = new HashMap<>();
        }

        remainPayments.put(paymentType, amount);
        return this;
    }

    /**
     * Overrides the OrderDTO setter for the inherited total so that a chained call still returns
     * PlacedOrderDTO.
     */
    @Override
    public PlacedOrderDTO withTotal(Money total) {
        this.total = total;
        return this;
    }

    public PlacedOrderDTO withSubTotal(Money subTotal) {
        this.subTotal = subTotal;
        return this;
    }

    public PlacedOrderDTO withTotalAdjustment(Money totalAdjustment) {
        this.totalAdjustment = totalAdjustment;
        return this;
    }

    public PlacedOrderDTO withTotalShipping(Money totalShipping) {
        this.totalShipping = totalShipping;
        return this;
    }

    public PlacedOrderDTO withOriginTotal(Money originTotal) {
        this.originTotal = originTotal;
        return this;
    }

    public PlacedOrderDTO withOriginShipping(Money originShipping) {
        this.originShipping = originShipping;
        return this;
    }

    public PlacedOrderDTO withTotalPayment(Money totalPayment) {
        this.totalPayment = totalPayment;
        return this;
    }

    public PlacedOrderDTO withPaymentDetails(List<PaymentDTO> paymentDetails) {
        this.paymentDetails = paymentDetails;
        return this;
    }

    public PlacedOrderDTO addPaymentDetail(PaymentDTO paymentDTO) {
        if (paymentDetails == null) {
            paymentDetails = new ArrayList<>();
        }

        paymentDetails.add(paymentDTO);
        return this;
    }

    public PlacedOrderDTO withDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public PlacedOrderDTO withRemainPayment(Money remainPayment) {
        this.remainPayment = remainPayment;
        return this;
    }

    /**
     * Merges the group into checkoutItemGroups by fulfillment type and location, as judged by
     * isMatchedGroup with the given translate type. For example, if a stored group already holds 2
     * items and a matching group with 1 item arrives, the stored group ends with 3 items and the
     * new group itself is not added. Afterwards every checkout item is scanned again and its
     * dynamic prices are put into dynamicPrices.
     */
    public PlacedOrderDTO addCheckoutItemGroup(OrderItemGroupDTO itemGroup, TranslateOrderEnumType translateOrderEnumType) {
        boolean duplicated = false;

        if (checkoutItemGroups == null) {
            checkoutItemGroups = new ArrayList<>();
        } else {
            for (ItemGroupDTO group : checkoutItemGroups) {
                // Casts each stored group, so every element of checkoutItemGroups must be an
                // OrderItemGroupDTO or this throws ClassCastException.
                OrderItemGroupDTO oiGroup = (OrderItemGroupDTO)group;
                // The loop does not stop at the first match, so the items are copied into every
                // stored group that matches.
                if (oiGroup.isMatchedGroup(translateOrderEnumType, itemGroup.getFulfillmentType(), itemGroup.getLocationId())) {
                    duplicated = true;
                    Iterator<ItemDTO> iterator = itemGroup.getOrderItems().iterator();
                    while (iterator.hasNext()) {
                        ItemDTO item = iterator.next();
                        group.addOrderItem(item);
                    }
                }
            }
        }

        // A group is appended only when no stored group matched, so each match key keeps one entry
        // among groups added this way.
        if (!duplicated) {
            checkoutItemGroups.add(itemGroup);
        }

        /**
         * 다이나믹 가격 정보 취합
         */
        for (ItemGroupDTO<PlacedOrderDTO> group : checkoutItemGroups) {
            // Scans all groups, not just the new one; the puts overwrite by key, so entries from
            // earlier calls are rewritten with the same values.
            for (ItemDTO item : group.getOrderItems()) {
                // Items that are not OrderItemDTO, or that have no dynamic prices, add nothing.
                if (item instanceof OrderItemDTO && ((OrderItemDTO) item).getDynamicSkuPrices() != null) {
                    addDynamicSkuPrices(((OrderItemDTO) item).getOrderItemId(), ((OrderItemDTO)item).getDynamicSkuPrices());
                }
            }
        }

        return this;
    }

    /**
     * Uses HashMap put, so a repeated orderItemId replaces its earlier prices.
     */
    public void addDynamicSkuPrices(Long itemId, DynamicSkuPrices prices) {
        if (dynamicPrices == null) {
            dynamicPrices = new HashMap<>();
        }

        dynamicPrices.put(itemId, prices);
    }

    /**
     * Sorts newest claim date first; Collections.sort is stable, so claims on the same date keep
     * their order. A null claim date makes the comparator throw NullPointerException.
     */
    public void sortClaims() {
        if (CollectionUtils.isNotEmpty(claims)) {
            Collections.sort(claims, Comparator.comparing(ClaimItemGroupDTO::getClaimDate).reversed());
        }
    }

    /**
     * 클레임 가능한 상태들을 정리해줌
     */
    public ClaimTargetGroupDTO getClaimTargetGroup(ClaimType claimType, String orderNumber) {
        ClaimTargetGroupDTO dto = new ClaimTargetGroupDTO(orderNumber);
        if (CollectionUtils.isEmpty(itemGroups)) {
            return dto;
        } else {
            for (ItemGroupDTO<OrderItemGroupDTO> itemGroup : itemGroups) {
                List<ItemDTO> claimables = new ArrayList<>();
                for (ItemDTO item : itemGroup.getOrderItems()) {
                    if (claimable(item, claimType)) {
                        claimables.add(item);
                    }
                }

                if (CollectionUtils.isNotEmpty(claimables)) {
                    dto.addClaimTargetItems(itemGroup, claimables);
                }
            }
        }
        return dto;
    }

    /**
     * CANCEL needs CANCELLABLE and RETURN needs RETURNABLE; any other claim type gives false. The
     * item status must be non-null, since equals is called on it.
     */
    private boolean claimable(ItemDTO<PlacedOrderDTO> item, ClaimType claimType) {
        return (claimType.equals(ClaimType.CANCEL) && item.getItemStatus().equals(ItemStatusType.CANCELLABLE))
               ||
               (claimType.equals(ClaimType.RETURN) && item.getItemStatus().equals(ItemStatusType.RETURNABLE));
    }

    /**
     * Sets the group ID used for address changes; it stays null when the order has no such group.
     */
    public PlacedOrderDTO withChangeAddressFulfillmentGroupId(Long changeAddressFulfillmentGroupId) {
        this.changeAddressFulfillmentGroupId = changeAddressFulfillmentGroupId;
        return this;
    }
}
