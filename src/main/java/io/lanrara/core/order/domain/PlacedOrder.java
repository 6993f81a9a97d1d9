package io.lanrara.core.order.domain;

import io.lanrara.common.util.type.DeviceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * 결제 이후 생성된 주문에 대한 추상 인터페이스.
 */
public interface PlacedOrder extends Order {
    /**
     * This is a key string for the admin criteria on placed orders.
     */
    String ADMIN_CRITERIA = "PLACED_ORDER_ADMIN_CRITERIA";

    boolean isSubmitted();

    /**
     * 재정의 대상 파라미터
     */
    FulfillmentGroupStatusType getFulfillmentStatus();

    /**
     * Admin Visible 재정의
     */
    Boolean isHidden();

    void setHidden(Boolean hidden);

    /**
     * 클레임으로 인해 취소되고, 재생성된 주문들
     */
    List<ReplacedOrder> getReplacedOrders();

    void setReplacedOrders(List<ReplacedOrder> replacedOrders);

    /**
     * 클레임/재주문 등으로 인해 변경된 주문을 반영한 주문
     */
    ReplacedOrder getLatestProcessedReplacedOrder();

    /**
     * 클레임/재주문 등으로 인해 변경된 주문을 반영한 주문
     */
    ReplacedOrder getLatestReplacedOrder();

    /**
     * 클레임 객체들.
     */
    List<Claim> getClaims();

    void setClaims(List<Claim> claims);

    /**
     * 클레임 객체들. dtype 구분. 재정의 시 단순 dtype 으로 없는 경우에 대응 가능하도록 지원
     */
    List<Claim> getClaimCancels();
    /**
     * Returns claims appear only in this list. Other claim types are reached through getClaims and
     * getClaimCancels.
     */
    List<ClaimReturn> getClaimReturns();

    /**
     * 이 주문에 대해 남은 결제요청 금액.
     * leftTotal = orderTotal - (기존 클레임으로 취소요청된 금액들) - (기존 클레임으로 취소완료된 금액들)
     * @return  남은 결제요청 금액
     */
    Money getRemainPaymentTotal();

    /**
     * 클레임요청이 아직 처리되지 않은 상태의 Total 을 리턴한다.
     * 이 필드를 사용하는 처리 유즈케이스는 아래와 같다.
     * 1) 결제 시도 시 또는 결제진행중 오퍼변경/프로모션삭제/옵션 변경/상품삭제 등으로 재계산이 필요한 경우
     * 2) 클레임 처리 시 환불금액 산정의 원천
     *
     * (주의) user-attached claim 이 처리되기 전까진 결제처리 못하도록 차단할 것.
     */
    Money getLatestOrderTotal();

    /**
     * {@link #getLatestOrderTotal()} 에서 shipping 금액을 차감한 금액을 리턴한다.
     */
    Money getLatestSubTotal();
    Money getLatestTotalShipping();

    /**
     * 클레임을 처리한 주문을 리턴한다.
     */
    ReplacedOrder getReplacedOrder(Claim claim);

    DeviceType getDeviceType();
    void setDeviceType(DeviceType deviceType);

    default boolean isNotReplaced() {
        // This returns true when there are no claims at all or no replacement order.
        if (CollectionUtils.isEmpty(getClaims()) || getLatestReplacedOrder() == null) {
            return true;
        }

        // A replacement order that exists but has not been processed still counts as not replaced.
        // This returns false only when a processed replacement exists.
        if (getLatestProcessedReplacedOrder() == null)
            return true;

        return false;
    }

    List<PaymentType> getRestrictPaymentTypes();
    void setRestrictPaymentTypes(List<PaymentType> restrictPaymentTypes);

    /** 가장 최신 주문에 등록된 배송그룹 리스트를 리턴한다. 클레임이 없다면 자기 자신, 클레임이 있으면 재주문 리턴 */
    List<FulfillmentGroup> getLatestFulfillmentGroups();

    /**
     * 이 주문에서 현재까지 청구된 배송비 금액 리스트(목록이 여러개일 때)를 리턴한다.
     * 즉, getFulfillmentGroups()의 fulfillment price 필드를 리턴해도 되고, 재주문을 포함했을 때의 fulfillmentPrice 의 합계를 리턴할 수도 있다.
     *
     * @return 이 주문에서 현재까지 청구된 배송비 금액 리스트 (아직 최종처리된 claim 상태가 있다면 그 변경된 상태를 반영한다.)
     */
    default Map<Long, Money> getChargedFulfillmentFees() {
        Map<Long, Money> alreadyCharged = new HashMap<>();
        // This starts from the fees on this order's own fulfillment groups, keyed by the group id.
        for (FulfillmentGroup fg : getFulfillmentGroups()) {
            alreadyCharged.put(fg.getId(), fg.getFulfillmentPrice());
        }
        for (ReplacedOrder order : CollectionUtils.emptyIfNull(getReplacedOrders())) {
            // Replaced orders flagged isAbnormalClaimed add nothing to the fees already charged.
            if (!order.isAbnormalClaimed()) {
                for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                    // Only positive fees are added, so groups with a zero fee never touch the map.
                    if (fg.getFulfillmentPrice().greaterThan(Money.ZERO)) {
                        // The cloned id of a replacement group points back to a group of this
                        // order, and the fee is added onto that group's entry. For example, 3000
                        // on the original plus 2500 on a replacement gives 5500. If no entry has
                        // that cloned id, get returns null and add throws.
                        Money replacedCharge = alreadyCharged.get(fg.getClonedId()).add(fg.getFulfillmentPrice());
                        alreadyCharged.put(fg.getClonedId(), replacedCharge);
                    }
                }
            }
        }
        return alreadyCharged;
    }

    /**
     * @return 이 주문의 클레임 처리 결과 backoffice 에서 새로 생성된, 아직 결제 진행되지 않은 주문에 대한 subTotal 을 리턴
     */
    Money getRemainSubTotal(boolean ignoreCapturedAdjustmentSplitCriteria);
    Money getRemainTotal(boolean ignoreCapturedAdjustmentSplitCriteria);
    String getCheckoutNumber();
    void setCheckoutNumber(String checkoutNumber);
}
