/*
 * Persists a placed order and works out its current money and shipping figures from the claims and
 * replaced orders attached to it. Its "latest" getters hand off to getLatestReplacedOrder, which
 * walks replacedOrders from the end and skips abnormally claimed entries, so results depend on the
 * list's current order. The remain-amount methods start from those latest figures and subtract
 * amounts from refunded return claims gathered by getClaimReturns. getLatestProcessedReplacedOrder
 * sorts replacedOrders in place by lastUpdated, which changes the order that later
 * getLatestReplacedOrder calls see. Allowed payment types are parsed from a stored string on first
 * request and then cached in a transient field.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.SelectableField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.client.MainActionType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_PLACED")
@AdminPresentationClass(friendlyName = "CheckoutOrderImpl", overrideMainActions = MainActionType.NONE,
        additionalCustomCriteria = "PLACED_ORDER_ADMIN_CRITERIA", overrideEntityFormActions = EntityFormActionType.NONE)
@Description(name = "발주된 주문", comment = "주문서를 통해 최초 결제를 하든, 교환 주문을 통해 주문이 생성되든 일단 주문이 체결되는 해당 주문은 PlacedOrder 가 된다")
@AdminPresentationMergeOverrides(@AdminPresentationMergeOverride(name = "",
        mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)))
public class PlacedOrderImpl extends OrderImpl implements PlacedOrder, SelectableField {

    // Nullable flag. isHidden turns null into false, while getHidden returns the stored value as
    // it is.
    @Column(name = "IS_HIDDEN")
    @AdminPresentation(friendlyName = "CheckoutOrderImpl_Hidden",
            group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group", order = 1))
    protected Boolean hidden;

    // Inverse side of ReplacedOrderImpl.parentOrder, so links are written through that field.
    // getLatestReplacedOrder and getLatestProcessedReplacedOrder both read this list by position,
    // newest at the end.
    @OneToMany(mappedBy = "parentOrder", targetEntity = ReplacedOrderImpl.class)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "CheckoutOrderImpl_ClaimOrders", order = 2000, excluded = true, readOnly = true, tab = "CheckoutOrderImpl_Claim_Tab", tabOrder = 1100)
    protected List<ReplacedOrder> replacedOrders = new ArrayList<>();

    // Holds the type string of a DeviceType rather than the enum. getDeviceType and setDeviceType
    // convert in each direction.
    @Column(name = "DEVICE_TYPE")
    @AdminPresentation(friendlyName = "CheckoutOrderImpl_DeviceType", order = 3000,
            group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group", order = 1),
            broadleafEnumeration = "io.lanrara.common.util.type.DeviceType", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    protected String deviceType;

    // orphanRemoval deletes any claim that is taken out of this list. Cascade is only REFRESH, so
    // a new claim added here is not persisted through the order.
    @OneToMany(mappedBy = "placedOrder", targetEntity = ClaimImpl.class, orphanRemoval = true, cascade = CascadeType.REFRESH)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "CheckoutOrderImpl_Claims", order = 2000,
            tab = "CheckoutOrderImpl_Claim_Tab", tabOrder = 1100, readOnly = true)
    protected List<Claim> claims = new ArrayList<>();

    // Stored as a single string that getSelectableFieldValues parses into PaymentType values for
    // getRestrictPaymentTypes.
    @Column(name = "ALLOW_PAYMENT_TYPES")
    @Description(name = "허용된 결제 수단", comment = "이 값이 설정되어 있으면, 설정된 결제 수단으로만 상품 구입이 가능하다.")
    @AdminPresentation(friendlyName="SkuRestriction_AllowPaymentMethods", tab= "Tab_Restriction", tabOrder=700,
            order=8000, tooltip = "SkuRestriction_AllowPaymentMethods_Tooltip", broadleafEnumeration = "org.dalnovan.common.payment.PaymentType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION_MULTIPLE, readOnly = true)
    protected String allowPaymentMethods;

    @Column(name = "CHECKOUT_NUMBER")
    @IndexField
    @AdminPresentation(friendlyName = "CheckoutOrderImpl_CheckoutNumber", order = 1000,
            group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group", order = 1))
    protected String checkoutNumber;

    // Cache for the parsed allowPaymentMethods. Once it is filled, a later change to
    // allowPaymentMethods does not affect it until setRestrictPaymentTypes replaces it.
    @Transient
    private List<PaymentType> restrictPaymentTypes;

    @Transient
    protected boolean submitted;

    @Override
    public List<PaymentType> getRestrictPaymentTypes() {
        // Parsed only on the first call. After that the same list is returned each time.
        if (restrictPaymentTypes == null) {
            restrictPaymentTypes = getSelectableFieldValues(PaymentType.class, allowPaymentMethods);
        }
        return restrictPaymentTypes;
    }

    // Collects the distinct non-null statuses of all fulfillment groups. With no groups it returns
    // an empty set.
    private Set<FulfillmentGroupStatusType> getFulfillmentGroupStatusTypes() {
        Set<FulfillmentGroupStatusType> types = new HashSet<>();
        for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(getFulfillmentGroups())) {
            if (fg.getStatus() != null) {
                types.add(fg.getStatus());
            }
        }
        return types;
    }

    /**
     * 모든 배송에 대한 상태를 통해 현재 주문 상태를 결정한다.
     */
    @Override
    public FulfillmentGroupStatusType getFulfillmentStatus() {
        // Only the set of distinct statuses reaches the checker, so the number of groups that
        // share a status has no effect on the result.
        return FulfillmentGroupStatusChecker.determineFulfillmentGroupStatus(getFulfillmentGroupStatusTypes());
    }

    /**
     * 주문의 모든 클레임 중 CANCEL에 해당하는 클레임을 리턴
     *
     * @return
     */
    @Override
    public List<Claim> getClaimCancels() {
        // Returns null rather than an empty list when there are no claims. Callers must guard
        // against this, as the loops here do with emptyIfNull.
        if (CollectionUtils.isEmpty(getClaims())) {
            return null;
        }
        List<Claim> claimCancels = new ArrayList<>();
        for (Claim claim : getClaims()) {
            if (claim.getClaimType().equals(ClaimType.CANCEL)) {
                claimCancels.add(claim);
            }
        }
        return claimCancels;
    }

    /**
     * 주문의 모든 클레임 중 RETRUN에 해당하는 클레임을 리턴
     *
     * @return
     */
    @Override
    public List<ClaimReturn> getClaimReturns() {
        if (CollectionUtils.isEmpty(getClaims())) {
            return null;
        }
        List<ClaimReturn> claimReturns = new ArrayList<>();
        for (Claim claim : getClaims()) {
            if (claim.getClaimType().equals(ClaimType.RETURN)) {
                // Any claim whose type is RETURN must be a ClaimReturn instance, or this cast
                // throws ClassCastException.
                claimReturns.add((ClaimReturn) claim);
            }
        }
        return claimReturns;
    }

    /**
     * 현재 최신 주문에 설정된 지불 금액에서 클레임에 의해 환불된 금액을 모두 제외한다.
     *
     * @return
     */
    @Override
    public Money getRemainPaymentTotal() {
        // Example: active payments of 10000 and 5000 plus an inactive one of 3000 give 15000. One
        // available, refunded, non-exchange return with an imputed fee of 2500 and a return charge
        // of 500 then brings it to 12000.
        Money remainPaymentTotal = Money.ZERO;
        /**
         * 결제는 반복해서 될 수 있기 때문에 결제 금액 리스트에 반드시 활성된 결제수단만 더해져야 한다.
         */
        if (CollectionUtils.isNotEmpty(getPayments())) {
            for (OrderPayment payment : getPayments()) {
                if (payment.isActive()) {
                    remainPaymentTotal = remainPaymentTotal.add(payment.getAmount());
                }
            }
        }
        /**
         * 환불된 금액은 반복해서 되지 않으므로 available이 true인 것만 계산되면 된다.
         * 단, claim exchange건은 실제 환불이 발생하지 않았으므로 해당 금액을 제외해야 한다.
         */
        for (ClaimReturn claimReturn : CollectionUtils.emptyIfNull(getClaimReturns())) {
            // All three conditions must hold. An exchange claim is skipped even when it is
            // refunded, because no money actually left the order.
            if (claimReturn.isAvailable()
                    && claimReturn.getReturnStatusType().isRefunded()
                    && !claimReturn.isClaimExchange()) {
                remainPaymentTotal = remainPaymentTotal.subtract(claimReturn.getImputedFulfillmentFee());
                remainPaymentTotal = remainPaymentTotal.subtract(claimReturn.getReturnFulfillmentCharge());
            }
        }
        return remainPaymentTotal;
    }

    /**
     * 가장 최신의 주문 총액을 리턴한다. 즉, 교환 혹은 환불되면서 생성된 최신 replacedOrder 가 있으면 그 주문의
     * 총액을, 없으면 이 주문의 총액을 리턴한다.
     *
     * @return
     */
    @Override
    public Money getLatestOrderTotal() {
        // Uses the newest replaced order that is not abnormally claimed, whether or not it has
        // finished processing. If there is none, this order's own total is used.
        if (getLatestReplacedOrder() != null) {
            return getLatestReplacedOrder().getTotal();
        }
        return getTotal();
    }

    /**
     * 최신 주문서에서의 상품 총 금액
     *
     * @return
     */
    @Override
    public Money getLatestSubTotal() {
        if (getLatestReplacedOrder() != null) {
            return getLatestReplacedOrder().getSubTotal();
        }
        return getSubTotal();
    }

    /**
     * 최신 배송비
     *
     * @return
     */
    @Override
    public Money getLatestTotalShipping() {
        if (getLatestReplacedOrder() != null) {
            return getLatestReplacedOrder().getTotalShipping();
        }
        return getTotalShipping();
    }

    /**
     * 파라미터로 받은 claim 에 해당하는 ReplacedOrderImpl 리턴
     *
     * @param claim
     * @return
     */
    @Override
    public ReplacedOrder getReplacedOrder(Claim claim) {
        // getReplacedOrders never returns null. The first replaced order whose ClaimCancel equals
        // the given claim wins, and null means no match.
        List<ReplacedOrder> replacedOrders = getReplacedOrders();
        for (ReplacedOrder replacedOrder : replacedOrders) {
            if (replacedOrder.getClaimCancel().equals(claim)) {
                return replacedOrder;
            }
        }
        return null;
    }

    @Override
    public DeviceType getDeviceType() {
        return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        if (deviceType == null) {
            this.deviceType = null;
        } else {
            this.deviceType = deviceType.getType();
        }
    }

    @Override
    public Boolean isHidden() {
        // A null column is read as false.
        return BooleanUtils.toBoolean(hidden);
    }

    /**
     * 최신의 클레임 처리가 완료된 주문을 리턴한다.
     *
     * @return
     */
    @Override
    public ReplacedOrder getLatestProcessedReplacedOrder() {
        if (CollectionUtils.isEmpty(replacedOrders)) {
            return null;
        }
        // The start index is taken before sorting, which is fine because sorting does not change
        // the list size.
        int loop = replacedOrders.size() - 1;
        // Sorts the mapped list itself in ascending lastUpdated order. This reorders what
        // getLatestReplacedOrder later walks.
        Collections.sort(replacedOrders, new Comparator<ReplacedOrder>() {
            @Override
            public int compare(ReplacedOrder o1, ReplacedOrder o2) {
                return o1.getLastUpdated().compareTo(o2.getLastUpdated());
            }
        });
        // Walks from the most recently updated entry back to the first one and stops at the first
        // that is claimed.
        for (; loop > -1; loop--) {
            ReplacedOrder replacedOrder = replacedOrders.get(loop);
            /**
             * 처리가 완료된 replacedOrder 중 가장 최근 주문을 리턴한다.
             */
            if (replacedOrder.isClaimed()) {
                return replacedOrder;
            }
        }
        return null;
    }

    /**
     * getLatestProcessedReplacedOrder 와는 다르게 처리 완료 여부와 관계없이 가장 최근 교환(처리) 주문을 리턴한다.
     * <p>
     * 이 메소드는 결제 주문에서 배송비를 체크하거나 하는 등의 주문에 대해서 최신의 정보를 유지해야 할 때 사용된다.
     *
     * @return
     */
    @Override
    public ReplacedOrder getLatestReplacedOrder() {
        if (CollectionUtils.isEmpty(replacedOrders)) {
            return null;
        }
        // Here "latest" means last in the current list order, not the newest lastUpdated, unless
        // getLatestProcessedReplacedOrder has sorted the list first.
        for (int loop = replacedOrders.size() - 1; loop > -1; loop--) {
            ReplacedOrder replacedOrder = replacedOrders.get(loop);
            /**
             * 비정상적으로 클레임 처리된 replacedOrder 는 건너뛴다.
             */
            if (!replacedOrder.isAbnormalClaimed()) {
                return replacedOrder;
            }
        }
        return null;
    }

    @Override
    public List<ReplacedOrder> getReplacedOrders() {
        // Gives a detached empty list when the field is null. Items added to that list are not
        // kept on the order.
        return replacedOrders == null ? new ArrayList<>() : replacedOrders;
    }

    /**
     * 상태가 SUBMITTED 이면서 getLatestReplacedOrder 의 값이 존재하거나 getTotalAfterAppliedPayments 값이 0 이면
     * 제출된 상태로 간주하도록 처리한다.
     *
     * @return
     */
    @Override
    public boolean isSubmitted() {
        /**
         * CheckoutOrderImpl 의 상태 SUBMITTED
         */
        if (getStatus() != null && getStatus().equals(OrderStatusType.SUBMITTED)) {
            // Example: a SUBMITTED order with any non-abnormal replaced order counts as submitted.
            // Without one, it counts only when getTotalAfterAppliedPayments is zero. Any other
            // status gives false.
            ReplacedOrder replacedOrder = getLatestReplacedOrder();
            if (replacedOrder != null) {
                return true;
            }
            return getTotalAfterAppliedPayments().isZero();
        }
        return false;
    }

    @Override
    public List<FulfillmentGroup> getLatestFulfillmentGroups() {
        ReplacedOrder ro = getLatestReplacedOrder();
        return ro == null ? getFulfillmentGroups() : ro.getFulfillmentGroups();
    }

    @Override
    public Money getRemainSubTotal(boolean submitProcess) {
        // Example: a latest subtotal of 20000 and one available refunded return with a
        // refundSubTotal of 5000 give 15000 when submitProcess is true. The same order gives 20000
        // when submitProcess is false.
        Money subTotal = getLatestSubTotal();
        for (ClaimReturn claimReturn : CollectionUtils.emptyIfNull(getClaimReturns())) {
            boolean available = isAvailableClaimReturn(claimReturn, submitProcess);
            if (available) {

                subTotal = subTotal.subtract(claimReturn.getRefundSubTotal());
            }
        }
        return subTotal;
    }

    /**
     * 사용가능한 클레임 환불(RETURN)이면서 처리 상태가 최신상태에만 적용된다.
     *
     * @param claimReturn
     * @param submitProcess getRemainXXX 의 값이 의미하는 것이 반드시 주문의 주문서 금액을 의미하는 것은 아니다. 테스트 레벨에서 사용할 경우도 있다.
     * @return
     */
    private boolean isAvailableClaimReturn(ClaimReturn claimReturn, boolean submitProcess) {
        // Returns false for every claim when submitProcess is false. Otherwise the claim must be
        // available and its return status must be refunded.
        boolean available = claimReturn.isAvailable();
        if (available && submitProcess) {
            return claimReturn.getReturnStatusType().isRefunded();
        }
        return false;
    }

    @Override
    public Money getRemainTotal(boolean submitProcess) {
        // Works like getRemainSubTotal, but starts from the latest order total and subtracts each
        // qualifying claim's total refund amount.
        Money total = getLatestOrderTotal();
        for (ClaimReturn claimReturn : CollectionUtils.emptyIfNull(getClaimReturns())) {
            boolean available = isAvailableClaimReturn(claimReturn, submitProcess);
            if (available) {
                total = total.subtract(claimReturn.getTotalRefundAmount());
            }
        }
        return total;
    }

    public Boolean getHidden() {
        return hidden;
    }

    @Override
    public List<Claim> getClaims() {
        return claims;
    }

    public String getAllowPaymentMethods() {
        return allowPaymentMethods;
    }

    @Override
    public String getCheckoutNumber() {
        return checkoutNumber;
    }

    @Override
    public void setHidden(final Boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void setReplacedOrders(final List<ReplacedOrder> replacedOrders) {
        // Accepts null. getReplacedOrders and the isEmpty checks in the latest getters all treat
        // null as an empty list.
        this.replacedOrders = replacedOrders;
    }

    @Override
    public void setClaims(final List<Claim> claims) {
        this.claims = claims;
    }

    public void setAllowPaymentMethods(final String allowPaymentMethods) {
        this.allowPaymentMethods = allowPaymentMethods;
    }

    @Override
    public void setCheckoutNumber(final String checkoutNumber) {
        this.checkoutNumber = checkoutNumber;
    }

    @Override
    public void setRestrictPaymentTypes(final List<PaymentType> restrictPaymentTypes) {
        // Setting null makes the next getRestrictPaymentTypes call parse allowPaymentMethods
        // again.
        this.restrictPaymentTypes = restrictPaymentTypes;
    }

    public void setSubmitted(final boolean submitted) {
        this.submitted = submitted;
    }
}
