/*
 * Runs claims (cancels and returns, including returns that become exchanges) against a placed
 * order and the replaced orders cloned from it. performClaimProcess locks the order and picks a
 * workflow Processor bean from the estimate flag, the claim type, any existing claim's return
 * status and the requested step. It runs that processor and hands the result to an extension hook
 * before it releases the lock. Refund estimates are worked out on a TEMPORARY clone of the claim
 * target: earlier returns and the requested quantities are taken off the clone, it is saved, and
 * the drop in item, shipping and fee amounts is split over payments by orderPaymentService, inside
 * a REQUIRES_NEW transaction finalized with the flag true. The cancellable status and the
 * calculator choice are worked out on first use and cached in fields.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.auth.service.AuthorityUtil;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.catalog.service.CatalogDisplayService;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.order.dao.OrderManagementDao;
import io.lanrara.core.order.domain.BrokenOffer;
import io.lanrara.core.order.domain.BrokenOfferImpl;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.BrokenOfferDTO;
import io.lanrara.core.order.service.dto.CalculateRefundContext;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimOfferCalculateResultDTO;
import io.lanrara.core.order.service.dto.ClaimOfferDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.ExchangeFormDTO;
import io.lanrara.core.order.service.dto.ExchangeItemDTO;
import io.lanrara.core.order.service.dto.ProratedOrderPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;
import io.lanrara.core.order.service.dto.RefundPaymentDTO;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;
import io.lanrara.core.order.service.extension.OrderManagementServiceExtensionHandler;
import io.lanrara.core.order.service.extension.OrderManagementServiceExtensionManager;
import io.lanrara.core.order.service.type.ClaimPaymentType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;
import io.lanrara.core.workflow.state.InventoryActivityState;
import io.lanrara.profile.core.service.CustomerUtil;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderLockManager;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.exception.RemoveFromCartException;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean named rcmOrderManagementService. Collaborators are injected by bean name, so a
 * replacement bean must keep the same name to be picked up here.
 */
@Service("rcmOrderManagementService")
public class OrderManagementServiceImpl implements OrderManagementService {

    /**
     * Property key read at runtime through BLCSystemProperty; the injected field below is only the
     * fallback when the property resolves to null.
     */
    private static final String CANCELLABLE_STATUS_TYPE_NAME            = "platform.config.core.order.cancellable.fulfillment.group.status.type";
    /**
     * Property key for the return window. getReturnableDaysAfterDelivered prefers its runtime
     * value over the injected default of 15.
     */
    private static final String RETURNABLE_DAYS_TYPE_NAME               = "platform.config.core.order.returnable.days.after.delivered";
    /**
     * Name compared case-insensitively in isUseProratedCalculator to decide whether prorated
     * per-item payments are kept.
     */
    private static final String PRORATED_CALCULATOR                     = "proportion";

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    /**
     * Name of a FulfillmentGroupStatusType; REQUESTED unless configured.
     * getCancellableFulfillmentGroupStatusType turns it into the enum instance and caches it.
     */
    @Value("${" + CANCELLABLE_STATUS_TYPE_NAME + ":REQUESTED}")
    protected String cancellableFulfillmentGroupStatusType;

    @Value("${" + RETURNABLE_DAYS_TYPE_NAME + ":15}")
    protected Integer returnableDaysAfterDelivered;

    /**
     * When true, steps whose processor type needs CSR authority accept ROLE_CSR or ROLE_ADMIN;
     * when false only ROLE_ADMIN is accepted.
     */
    @Value("${platform.config.core.order.management.use.csr.mode:true}")
    protected boolean useCsrMode;

    /**
     * Injected, but isUseProratedCalculator assigns PRORATED_CALCULATOR to it before reading it,
     * so the configured value has no effect on the result.
     */
    @Value("${platform.config.core.claim.refund.calculator:}")
    protected String refundCalculator;
    /**
     * Lazily filled cache of the calculator decision; null until the first isUseProratedCalculator
     * call, then kept for the life of the bean.
     */
    protected Boolean useProratedCalculator;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentService")
    protected FulfillmentService fulfillmentService;

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    @Resource(name = "blOrderLockManager")
    protected OrderLockManager orderLockManager;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "rcmClaimReturnOfferService")
    protected ClaimReturnOfferService claimReturnOfferService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * When true, createReplacedOrder deletes zero-quantity order items and empty fulfillment group
     * items from each new replaced order.
     */
    @Value("${platform.config.core.claim.remove.empty.items:false}")
    protected boolean removeEmptyItems;

    /**
     * Its proxy is cast to OrderManagementServiceExtensionHandler for three hooks: the return
     * fulfillment charge, an override of simulated refunds and post-processing of every claim
     * result.
     */
    @Resource(name = "rcmOrderManagementServiceExtensionManager")
    protected OrderManagementServiceExtensionManager extensionManager;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    /**
     * Workflow run by cancelClaimReturn to undo an exchange order; its seed data returns the
     * exchange order to archive.
     */
    @Resource(name = "exchangeOrderCancel")
    protected Processor exchangeOrderCancelWorkflow;

    /**
     * Workflow run by createExchangeOrder; the exchange order is read back from its seed data.
     */
    @Resource(name = "exchangeOrderCreate")
    protected Processor exchangeOrderCreateWorkflow;

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    @Resource(name = "rcmOrderManagementDao")
    protected OrderManagementDao orderManagementDao;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    /**
     * Cache of the resolved cancellable status. Once set, a later change to the system property is
     * not picked up.
     */
    protected FulfillmentGroupStatusType finalCancellableType;

    /**
     * An empty list yields false, because hasRemainAmount is never set.
     */
    @Override
    public boolean isCancellable(List<FulfillmentGroup> fulfillmentGroups) {
        boolean hasRemainAmount = false;
        // Any group past the cancellable status makes the whole list non-cancellable at once.
        // Otherwise the list is cancellable only if at least one group still has a positive item
        // amount, so groups already at zero do not block a cancel but cannot justify one either.
        for (FulfillmentGroup fg : fulfillmentGroups) {
            boolean cancellableStatus = isCancellableStatus(fg.getStatus());
            if (!cancellableStatus) {
                return false;
            }
            if (fg.getTotalItemAmount().greaterThan(Money.ZERO)) {
                hasRemainAmount = true;
            }
        }
        return hasRemainAmount;
    }

    @Override
    public Integer getReturnableDaysAfterDelivered() {
        // The runtime system property wins; the injected returnableDaysAfterDelivered (default 15)
        // is used when it does not resolve.
        return BLCSystemProperty.resolveIntSystemProperty(RETURNABLE_DAYS_TYPE_NAME, returnableDaysAfterDelivered);
    }

    /**
     * Picks one of two refund bases: a return not caused by the buyer that is also the last claim
     * refunds everything still paid on the origin placed order, while every other case is priced
     * from the difference between the remaining total and the TEMPORARY order.
     */
    protected Money getRefundableAmountToReturn(Order target, Order temporary, boolean submitProcess, boolean buyerFault, boolean lastClaim) {
        Money refundable = Money.ZERO;
        if (!buyerFault && lastClaim) {
            return target.getOriginPlacedOrder().getRemainPaymentTotal();
        }
        // Both flags are passed on, since getSubtractedOrderTotal treats shipping differently for
        // buyer-fault returns.
        return getSubtractedOrderTotal(target, temporary, submitProcess, buyerFault, lastClaim);
    }

    /**
     * Refund is the origin order's remaining total less what the TEMPORARY order still holds
     * without its shipping. Example: remaining 100, temporary total 60 with 5 shipping gives 100 -
     * 55 = 45; a buyer fault with 5 target shipping gives 40, any other responsibility 45 + 5 =
     * 50.
     */
    private Money getSubtractedOrderTotal(Order target, Order temporary, boolean submitProcess, boolean buyerFault, boolean lastClaim) {
        // submitProcess is passed to getRemainTotal, so the remaining total depends on whether a
        // submit is being priced.
        Money total = target.getOriginPlacedOrder().getRemainTotal(submitProcess);
        Money refund = total.subtract(temporary.getTotal().subtract(temporary.getTotalShipping()));
        if (buyerFault) {
            // The buyer keeps the target's shipping cost, so it comes off the refund.
            refund = refund.subtract(target.getTotalShipping());
            if (lastClaim) {
                Money originTotalShipping = Money.ZERO;
                return refund.subtract(originTotalShipping);
            }
            return refund;
        }
        // Not the buyer's fault: the shipping of the TEMPORARY order is added back to the refund.
        return refund.add(temporary.getTotalShipping());
    }

    /**
     * Return 시 고객에게 부과할 금액 산정
     * RequestDTO 의 responsibilityType 에 따라 부과 정책을 EXTENSION 을 통해 처리할 수 있도록 함.
     */
    protected Money getReturnFulfillmentCharge(ClaimRequest claimRequest, Order target, boolean buyerFault) {
        // Checks run in a fixed order: a self-returned parcel is free before the extension is even
        // asked, and the extension is asked before the default rule.
        ClaimRequestDTO claimRequestDTO = claimRequest.getClaimRequestDTO();
        /**
         * 구매자가 반품을 직접 하는 경우
         */
        if (claimRequestDTO.getSelfReturned()) {
            return Money.zero();
        }
        /**
         * ExtensionPoint 를 통한 배송비 계산
         */
        ExtensionResultHolder<Money> erh = new ExtensionResultHolder<>();
        // Any status other than NOT_HANDLED makes the extension's value final, even when the
        // holder carries no result.
        ExtensionResultStatusType resultStatusType = ((OrderManagementServiceExtensionHandler) extensionManager
                .getProxy()).calculateReturnFulfillmentCharge(erh, claimRequest, target, buyerFault);
        if (!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return erh.getResult();
        }
        /**
         * ExtensionPoint 가 handled 되지 않았을 경우에 기본적인 로직 처리
         *
         * 귀책 사유가 구매자인 경우 반품배송비 부과
         * 구매자 탓이 아닌경우 반품 배송비 0원
         */
        if (buyerFault) {
            // The charge is the default charge of the fulfillment option chosen in the request, so
            // a buyer-fault return without such an option depends on how the option service
            // handles a null id.
            Money returnFulfillmentCharge = fulfillmentOptionService
                    .getDefaultFulfillmentCharge(claimRequestDTO.getFulfillmentOptionId());
            return returnFulfillmentCharge;
        }
        return Money.ZERO;
    }

    /**
     * Errors never leave this method: any exception, including a WorkflowException, is printed and
     * returned inside the EstimateRefundDTO as an error with status 500.
     */
    @Override
    public EstimateRefundDTO simulateRefundAmount(PlacedOrder order, ClaimRequest claimRequest) {
        try {
            ClaimRequestDTO claimRequestDTO = claimRequest.getClaimRequestDTO();
            // The target is the latest replaced order (or, at RETURN_SUBMIT from a replaced order,
            // its parent's latest processed one), falling back to the given order.
            Order target = getValidClaimTargetOrder(order, claimRequestDTO);
            ClaimType claimType = claimRequestDTO.getClaimType();
            EstimateRefundDTO result;
            // CANCEL requests are priced by the cancel estimate; every other claim type goes to
            // the return estimate, which itself rejects CANCEL.
            if (claimType.equals(ClaimType.CANCEL)) {
                result = getClaimCancelEstimateRefundDTO(target, claimRequestDTO);
            } else {
                result = getClaimReturnEstimateRefundDTO(target, claimRequest);
            }
            // The holder starts with the computed estimate, so a handler can adjust it in place or
            // replace it.
            ExtensionResultHolder<EstimateRefundDTO> resultHolder = new ExtensionResultHolder<EstimateRefundDTO>()
                                                                                .withResult(result);
            ExtensionResultStatusType statusType = ((OrderManagementServiceExtensionHandler) extensionManager
                                                       .getProxy()).overrideSimulateRefundAmount(claimRequest, order,
                                                                                                 target, claimType,
                                                                                                 resultHolder);
            // NOT_HANDLED keeps the computed estimate untouched.
            if (statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return result;
            }
            // A throwable recorded by the handler becomes a RuntimeException, which the catch
            // below turns into an error DTO carrying only its message.
            if (resultHolder.getThrowable() != null) {
                throw new RuntimeException(resultHolder.getThrowable().getMessage());
            }
            // A handler that reports handled but leaves no result still yields the computed
            // estimate.
            if (resultHolder.getResult() == null) {
                return result;
            }
            return resultHolder.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return new EstimateRefundDTO()
                        .withError(new ErrorDTO().withMessage(e.getMessage()).withStatus(HttpStatus.INTERNAL_SERVER_ERROR.value()));
        }
    }

    /**
     * Prices a return from the context built on the TEMPORARY order, deducts imputed fees and the
     * return charge for non-exchange returns, caps a last claim at what is still paid and lets
     * orderPaymentService split the amount over the payments.
     */
    private EstimateRefundDTO getClaimReturnEstimateRefundDTO(Order target, ClaimRequest claimRequest)
                                                                                                       throws PricingException,
                                                                                                       WorkflowException {
        ClaimRequestDTO claimRequestDTO = claimRequest.getClaimRequestDTO();
        ClaimType claimType = claimRequestDTO.getClaimType();
        // Guard for direct callers; simulateRefundAmount already routes CANCEL elsewhere.
        if (claimType.equals(ClaimType.CANCEL)) {
            throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH, "RETURN NEEDED");
        }
        // A new transaction isolates the saved TEMPORARY clone; the finally block finalizes it
        // with true, the flag createReplacedOrder passes only on its failure path.
        TransactionStatus status = TransactionUtils.createTransaction("simulateRefundAmount",
                                                                      TransactionDefinition.PROPAGATION_REQUIRES_NEW,
                                                                      transactionManager);
        try {
            // The context supplies the item amount taken off, the imputed fees newly caused by
            // this return, the fulfillment charge to give back for emptied groups and whether
            // nothing is left after this return.
            CalculateRefundContext calculateRefundContext = createCalculateRefundContext(target, claimRequestDTO);
            Money returnFulfillmentCharge = Money.ZERO;
            Money subtractedAmount = calculateRefundContext.getSubtractedAmount();
            Map<Long, Money> imputedFees = calculateRefundContext.getImputedFees();
            boolean lastClaim = calculateRefundContext.isLastClaim();
            // Starting point for last-claim refunds and for the cap further down.
            Money remainPaymentTotal = target.getOriginPlacedOrder().getRemainPaymentTotal();
            /**
             * 교환처리의 반환 시 제출의 경우엔 remain 에 이전 payment 금액을 추가로 더 해주어야 한다.
             */
            if (claimRequest.getClaimRequestDTO().isExchangeClaim() && ClaimProcessorType.RETURN_SUBMIT
                    .equals(claimRequest.getClaimRequestDTO().getClaimProcessorType())) {
                // The claim is looked up again by its number; a claim number that is not a
                // ClaimReturn fails at the cast.
                ClaimReturn claimReturn = (ClaimReturn) claimService
                        .findClaimByClaimNumber(claimRequest.getClaimRequestDTO().getClaimNumber());
                ExchangeOrder exchangeOrder = claimReturn.getExchangeOrder();
                // Only payments that are both active and confirmed count. Example: remain 20000
                // plus one confirmed 15000 exchange payment gives 35000.
                for (OrderPayment payment : exchangeOrder.getPayments()) {
                    if (payment.isActive() && payment.isConfirmed()) {
                        remainPaymentTotal = remainPaymentTotal.add(payment.getAmount());
                    }
                }
            }
            Money refundAmountTotal;
            // Buyer-fault returns refund only the item amount; otherwise the last claim refunds
            // the remaining paid amount (at an exchange's submit, with what was moved onto its
            // exchange order) minus refunds still in progress, and others add back shipping of
            // emptied groups.
            if (claimRequestDTO.getResponsibilityType().isBuyerFault()) {
                // Only buyer-fault returns are charged for the return trip; for other returns the
                // charge stays zero, so nothing is deducted for it below.
                returnFulfillmentCharge = getReturnFulfillmentCharge(claimRequest, target,
                                                                     claimRequestDTO.getResponsibilityType()
                                                                                    .isBuyerFault());
                refundAmountTotal = subtractedAmount;
            } else {
                if (lastClaim) {
                    refundAmountTotal = remainPaymentTotal;
                    Money refundAmountInProgress = getRefundAmountInProgress(target, claimRequestDTO.getClaimNumber());
                    refundAmountTotal = refundAmountTotal.subtract(refundAmountInProgress);
                } else {
                    // Not the last claim and not the buyer's fault: the item amount plus the
                    // fulfillment and discriminate prices of groups this return empties, e.g.
                    // 30000 + 3000 + 2000 = 35000.
                    refundAmountTotal = subtractedAmount.add(calculateRefundContext.getRefundFulfillmentCharge());
                }
            }
            // The claim-return offer service may rewrite both the imputed fees and the return
            // charge; a null result keeps the values computed above.
            ClaimOfferCalculateResultDTO fee = claimReturnOfferService.adjustClaimFulfillmentFee(target, claimRequest,
                                                                                                 imputedFees,
                                                                                                 returnFulfillmentCharge);
            if (fee != null) {
                imputedFees = fee.getImputedFees();
                returnFulfillmentCharge = fee.getReturnFulfillmentCharge();
            }
            // Exchange returns skip this deduction, so their refund keeps the imputed fees and the
            // return charge.
            if (!claimRequestDTO.isExchangeClaim()) {
                // Without an offer result, the imputed fees are totalled as such a result totals
                // them.
                Money totalImputedFee = (fee != null ? fee : new ClaimOfferCalculateResultDTO().withImputedFees(imputedFees)).getTotalImputedFee();
                // Example: 30000 refund less 2500 imputed and 3000 return charge gives 24500.
                refundAmountTotal = MoneyUtil.safeSubtract(
                                                           refundAmountTotal,
                                                           new Money[] { totalImputedFee,
                                                                         returnFulfillmentCharge });
            }
            /**
             * 마지막 터치의 경우 refundTotal 을 remainPaymentTotal이 넘을 수 없다.
             */
            if (lastClaim) {
                // Example: refund worked out as 52000 with only 50000 still paid gives 50000.
                if (remainPaymentTotal.lessThan(refundAmountTotal)) {
                    refundAmountTotal = remainPaymentTotal;
                }
            }
            RefundPaymentDTO refundPaymentDTO;
            // At an exchange's submit the exchange order's payments are handed to the payment
            // split together with the amount; all other cases pass null.
            if (claimRequest.getClaimRequestDTO().isExchangeClaim() && ClaimProcessorType.RETURN_SUBMIT
                    .equals(claimRequest.getClaimRequestDTO().getClaimProcessorType())) {
                ClaimReturn claimReturn = (ClaimReturn) claimService
                        .findClaimByClaimNumber(claimRequest.getClaimRequestDTO().getClaimNumber());
                ExchangeOrder exchangeOrder = claimReturn.getExchangeOrder();
                refundPaymentDTO = orderPaymentService
                        .getRefundablePayments(target.getOriginPlacedOrder(), refundAmountTotal, exchangeOrder
                            .getPayments());
            } else {
                refundPaymentDTO = orderPaymentService.getRefundablePayments(target.getOriginPlacedOrder(),
                                                                             refundAmountTotal, null);
            }
            // itemSubTotal is the item amount before any fee or charge is taken off, while the
            // payment DTO holds the refund after them.
            return new EstimateRefundDTO().withImputedFees(imputedFees).withItemSubTotal(subtractedAmount)
                    .withFulfillmentCharge(returnFulfillmentCharge).withRefundPaymentDTO(refundPaymentDTO)
                    .withLastClaim(lastClaim).withClaimOfferCalculateResult(fee);
        } catch (RuntimeException ex) {
            // Rethrown unchanged; catching it here only makes sure the finally block finalizes the
            // transaction first.
            throw ex;
        } finally {
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
        }
    }

    /**
     * Sums the total refund amount of every in-progress return on the origin placed order except
     * the one named by claimNumber. Example: two other in-progress returns of 10000 and 5000 give
     * 15000.
     */
    protected Money getRefundAmountInProgress(Order target, String claimNumber) {
        // No returns at all gives a zero Money without looping.
        if (CollectionUtils.isEmpty(target.getOriginPlacedOrder().getClaimReturns())) {
            return new Money();
        }
        Money refundAmountInProgress = new Money();
        for (ClaimReturn claimReturn : target.getOriginPlacedOrder().getClaimReturns()) {
            // The return being submitted is not another refund in progress.
            if (claimReturn.isInProgress() && !StringUtils.equals(claimReturn.getClaimNumber(), claimNumber)) {
                refundAmountInProgress = refundAmountInProgress.add(claimReturn.getTotalRefundAmount());
            }
        }
        return refundAmountInProgress;
    }

    /**
     * Prices a cancel: the items' net amount comes from comparing target and TEMPORARY order after
     * item offers, the refund from their totals (or everything still paid on the last claim), and
     * offers that no longer apply are listed as broken.
     */
    private EstimateRefundDTO getClaimCancelEstimateRefundDTO(Order target, ClaimRequestDTO claimRequestDTO)
                                                                                                            throws PricingException,
                                                                                                            WorkflowException {
        ClaimType claimType = claimRequestDTO.getClaimType();
        // Guard for direct callers; simulateRefundAmount only sends CANCEL here.
        if (!claimType.equals(ClaimType.CANCEL)) {
            throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH, "CANCEL NEEDED");
        }
        // Same isolation as the return estimate: the TEMPORARY clone is saved inside a new
        // transaction that the finally block finalizes with true.
        TransactionStatus status = TransactionUtils.createTransaction("simulateRefundAmount",
                                                                      TransactionDefinition.PROPAGATION_REQUIRES_NEW,
                                                                      transactionManager);
        try {
            // Only the saved TEMPORARY order of the context is used here; its item amount and
            // last-claim flag are worked out again below.
            CalculateRefundContext calculateRefundContext = createCalculateRefundContext(target, claimRequestDTO);
            Order temporary = calculateRefundContext.getOrder();
            // Offer infos present on the target but gone from the repriced clone.
            List<BrokenOfferDTO> brokenOffers = getBrokenOfferInfos(target, temporary);
            // The cancel counts as the last claim when the clone's subtotal is zero, which
            // removeTemporaryEmptyItems ensures once no order items remain.
            boolean lastClaim = temporary.getSubTotal().isZero();
            // the items' part of the refund is taken after their item offers, as a return's is
            Money itemSubTotal = target.getSubTotal().subtract(target.getItemAdjustmentsValue())
                    .subtract(temporary.getSubTotal().subtract(temporary.getItemAdjustmentsValue()));
            Money refundTotal;
            // The last cancel refunds everything still paid, so nothing remains on the payments.
            if (lastClaim) {
                refundTotal = target.getOriginPlacedOrder().getRemainPaymentTotal();
            } else {
                // Otherwise the drop in order total, so shipping and order-level offer changes
                // from repricing flow into the refund. Example: 53000 before, 33000 after gives
                // 20000.
                refundTotal = target.getTotal().subtract(temporary.getTotal());
            }
            Money cancelFulfillmentCharge = Money.ZERO;
            // Reported only when the clone's shipping rose above the target's. Example: target
            // shipping 0, clone fulfillment charges 3000 gives a 3000 cancel fulfillment charge.
            if (!lastClaim && temporary.getTotalShipping().greaterThan(target.getTotalShipping())) {
                cancelFulfillmentCharge = temporary.getTotalFulfillmentCharges().subtract(target.getTotalShipping());
            }
            // The refund is split over the origin placed order's payments, with no extra payment
            // list.
            RefundPaymentDTO refundPaymentDTO = orderPaymentService.getRefundablePayments(target.getOriginPlacedOrder(),
                                                                                          refundTotal, null);
            return new EstimateRefundDTO().withBrokenOffers(brokenOffers).withItemSubTotal(itemSubTotal)
                    .withCancelFulfillmentCharge(cancelFulfillmentCharge).withRefundPaymentDTO(refundPaymentDTO)
                    .withLastClaim(lastClaim);
        } catch (RuntimeException ex) {
            throw ex;
        } finally {
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
        }
    }

    /**
     * 입력된 Order 를 통하여 Claim 기준이 될 targetOrder 를 취득한다.
     * 1. 기본적으로 originPlacedOrder 의 LatestReplacedOrder 를 사용한다.
     * 2. 최종반품 처리 단계(ClaimProcessorType.RETURN_SUBMIT)에서 ReplacedOrder 가 입력되면
     *    parentOrder 의 getLatestProcessedReplacedOrder 를 사용한다.
     * 대상이 없으면 입력된 Order 를 그대로 사용한다.
     */
    private Order getValidClaimTargetOrder(Order order, ClaimRequestDTO claimRequestDTO) throws WorkflowException {
        Order target;
        // A missing processor type takes the default path, which the exchange form relies on by
        // leaving it unset.
        if (claimRequestDTO.getClaimProcessorType() != null && claimRequestDTO.getClaimProcessorType()
                .equals(ClaimProcessorType.RETURN_SUBMIT)) {
            if (order instanceof PlacedOrder) {
                target = order.getOriginPlacedOrder().getLatestReplacedOrder();
            } else {
                target = ((ReplacedOrder) order).getParentOrder().getLatestProcessedReplacedOrder();
            }
        } else {
            target = order.getOriginPlacedOrder().getLatestReplacedOrder();
        }
        // No replaced order yet: the given order itself is the claim target.
        if (target == null) {
            target = order;
        }
        return target;
    }

    /**
     * remained offer info 와 origin info를 비교하여 broken offer 의 정보를 취합한다.
     */
    private List<BrokenOfferDTO> getBrokenOfferInfos(Order target, Order temporary) {
        // Both lists come from the offer info cross references of the two orders and are compared
        // by offer info id.
        List<OrderOfferInfoXref> originOfferInfos = target.getOrderOfferInfoXrefs();
        List<OrderOfferInfoXref> remainOfferInfos = temporary.getOrderOfferInfoXrefs();
        // Both empty means no offer was ever applied, so there is nothing to report and null is
        // returned.
        if (CollectionUtils.isEmpty(originOfferInfos) && CollectionUtils.isEmpty(remainOfferInfos)) {
            return null;
        }
        // Equal counts are taken as nothing broken and null is returned without comparing ids.
        if (originOfferInfos.size() == remainOfferInfos.size()) {
            return null;
        }
        List<BrokenOfferDTO> brokenOfferDTOs = new ArrayList<>();
        // Each target offer info whose id is not among the clone's is reported with its original
        // adjustment amount, name, marketing message and type.
        for (OrderOfferInfoXref origin : originOfferInfos) {
            boolean remained = false;
            for (OrderOfferInfoXref remain : remainOfferInfos) {
                if (origin.getOfferInfo().getId().equals(remain.getOfferInfo().getId())) {
                    remained = true;
                    break;
                }
            }
            if (!remained) {
                BrokenOfferDTO brokenOffer = new BrokenOfferDTO().withBrokenAdjustment(origin.getAmount())
                        .withOfferInfoId(origin.getOfferInfo().getId()).withName(origin.getOfferInfo().getName())
                        .withMarketingMessage(origin.getOfferInfo().getMarketingMessage())
                        .withOfferType(origin.getOfferInfo().getType());
                brokenOfferDTOs.add(brokenOffer);
            }
        }
        return brokenOfferDTOs;
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void archive(ReplacedOrder replacedOrder) {
        // Only the replaced status changes; the order is saved with the flag false, as the other
        // plain status saves here are.
        replacedOrder.setReplacedStatusType(ReplacedStatusType.ARCHIVED);
        try {
            orderService.save(replacedOrder, false);
        } catch (PricingException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void unArchive(ReplacedOrder replacedOrder, ReplacedStatusType statusType) {
        // The caller chooses the status that replaces ARCHIVED.
        replacedOrder.setReplacedStatusType(statusType);
        try {
            orderService.save(replacedOrder, false);
        } catch (PricingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pricing basis of an estimate on a throwaway clone of the claim target: earlier
     * returns come off, then the requested items (or all items), then the clone is saved and
     * compared with the original groups.
     */
    protected CalculateRefundContext createCalculateRefundContext(Order order, ClaimRequestDTO claimRequestDTO)
                                                                                                               throws PricingException,
                                                                                                               WorkflowException {
        // The clone is a new OrderImpl, so every quantity change below touches only the copy and
        // never the target.
        Order temporary = (Order) order.clone(new OrderImpl());
        // TEMPORARY marks the copy as an estimate order rather than a real one.
        temporary.setStatus(OrderStatusType.TEMPORARY);
        Map<Long, Money> candidateImputedFees = new HashMap<>();
        // Zero in the clone's own currency so the sums below keep that currency.
        Money refundFulfillmentCharge = new Money(temporary.getCurrency());
        /**
         * 반품인 경우, 이전 Return Claim 의 수량을 temporary 에서 차감하고
         * 이전 Return Claim 에서 보관된 imputedFee 금액을 취합한다.
         * 취합된 금액은 이번 Return 에서 추가로 부과할 imputedFee 산출 시 차감된다.
         */
        // Every return, not only a buyer-fault one, takes earlier returns off the temporary order
        // (as a cancel finds earlier cancels gone from the replaced order it clones), so the
        // return that takes the rest is the last claim; the fees count for buyer-fault ones only.
        if (claimRequestDTO.getClaimType().equals(ClaimType.RETURN)) {
            candidateImputedFees = getPreviousImputedFees(order, temporary, claimRequestDTO);
        }
        // Drops groups and items that earlier claims already emptied, before the requested
        // quantities are taken off.
        removeTemporaryEmptyItems(temporary);
        boolean entire = claimRequestDTO.isEntire();
        // A claim over the whole order is the last claim by definition.
        boolean lastClaim = entire;
        ClaimType claimType = claimRequestDTO.getClaimType();
        Money subtractedAmount;
        if (entire) {
            // Whole order: every quantity goes to zero and the amount is the sum of all group
            // items' taxable amounts.
            subtractedAmount = removeAllItemAndGetTotalItemAmount(temporary);
        } else {
            // Partial claim: only the requested quantities come off, priced through
            // getRefundableAmountFulfillmentGroupItem.
            subtractedAmount = removeItemAndGetSubtractedAmount(temporary, claimRequestDTO);
        }
        if (claimType.equals(ClaimType.CANCEL)) {
            // Cancels remove the items they emptied again, so a cancel of all remaining items
            // leaves no order items and a zero subtotal.
            removeTemporaryEmptyItems(temporary);
            if (!lastClaim) {
                lastClaim = temporary.getSubTotal().compareTo(Money.ZERO) == 0;
            }
        } else {
            // Returns instead start as last claim and lose it as soon as any group item still has
            // a positive quantity.
            lastClaim = true;
            for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
                int quantity = 0;
                for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                    quantity += item.getQuantity();
                    // Example: groups with 0 and 1 left make this return not the last claim; both
                    // at 0 make it last.
                    if (item.getQuantity() > 0) {
                        lastClaim = false;
                    }
                }
                /**
                 * 구매자 탓 반품일때는 fulfillmentGroup 에서 추가되는 금액이 없는데,
                 * 구매자 탓이 아닐때는 수량이 모두 빠진 fulfillmentGroup 의 fulfillmentPrice 와 discriminatePrice를 같이 refund 금액에 추가한다.
                 */
                if (quantity == 0 && !claimRequestDTO.getResponsibilityType().isBuyerFault()) {
                    refundFulfillmentCharge = refundFulfillmentCharge.add(fg.getFulfillmentPrice())
                            .add(fg.getDiscriminatePrice());
                }
            }
        }
        // Saved with the flag true; the fulfillment prices, totals and offers read from the clone
        // afterwards, here and in the estimates, are the ones of this saved copy.
        temporary = orderService.save(temporary, true);
        Map<Long, Money> addedImputedFees = new HashMap<>();
        // Only buyer-fault returns impute fees: a shipping fee that the clone now carries but the
        // original group did not, such as one that appears once a group holds fewer items, becomes
        // a charge to the buyer.
        if (claimRequestDTO.getResponsibilityType().isBuyerFault()) {
            for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
                // Groups without a fee or with nothing left to ship cannot cause a new fee.
                if (!fg.hasFulfillmentFee() || !fg.getTotalItemAmount().greaterThan(Money.ZERO)) {
                    continue;
                }
                // clonedId links the clone's group back to the group it was copied from.
                Long clonedId = fg.getClonedId();
                Money fulfillmentPrice = fg.getFulfillmentPrice();
                // The original group is loaded by that id to get the fee it had.
                FulfillmentGroup fulfillmentGroup = fulfillmentGroupService.findFulfillmentGroupById(clonedId);
                // If the original group had no fee, the clone's whole fulfillment price counts as
                // new.
                if (fulfillmentGroup.hasFulfillmentFee()) {
                    fulfillmentPrice = fulfillmentPrice.subtract(fulfillmentGroup.getFulfillmentPrice());
                }
                // Fees earlier returns already imputed for the same group are not charged twice.
                if (candidateImputedFees.containsKey(clonedId)) {
                    fulfillmentPrice = fulfillmentPrice.subtract(candidateImputedFees.get(clonedId));
                }
                // Example: clone fee 3000, original fee 0, nothing imputed before gives 3000; if
                // an earlier return already imputed 3000 the result is 0 and nothing is recorded.
                if (fulfillmentPrice.greaterThan(Money.ZERO)) {
                    addedImputedFees.put(clonedId, fulfillmentPrice);
                }
            }
        }
        return new CalculateRefundContext().withOrder(temporary).withSubtractedAmount(subtractedAmount)
                .withLastClaim(lastClaim).withRefundFulfillmentCharge(refundFulfillmentCharge)
                .withImputedFees(addedImputedFees);
    }

    /**
     * Takes the quantities of earlier available returns off the TEMPORARY order, scaling its
     * amounts to what is left, and returns the fees those returns imputed, summed per fulfillment
     * group id.
     */
    private Map<Long, Money> getPreviousImputedFees(Order order, Order temporary, ClaimRequestDTO claimRequestDTO)
                                                                                                                    throws WorkflowException {
        // Returned quantities keyed by the clonedId of the returned group item.
        Map<Long, Integer> returnedQuantity = new HashMap<>();
        // The same quantities keyed by the clonedId of the order item, for adjusting order items
        // afterwards.
        Map<Long, Integer> returnedOrderItemQuantity = new HashMap<>();
        ClaimProcessorType claimProcessorType = claimRequestDTO.getClaimProcessorType();
        Map<Long, Money> previousImputedFee = new HashMap<>();
        for (Claim claim : order.getOriginPlacedOrder().getClaims()) {
            // Only available RETURN claims count, and never the claim currently being processed,
            // so resubmitting the same claim does not subtract it from itself.
            boolean removable = claim.isAvailable() && claim.getClaimType().equals(ClaimType.RETURN)
                    && !StringUtils.equals(claim.getClaimNumber(), claimRequestDTO.getClaimNumber());
            /**
             * RETURN_SUBMIT 처리 시에는 이미 refunded 되거나 trans_exchange 된 반품만 차감 대상으로 제한한다.
             */
            if (removable) {
                // Outside RETURN_SUBMIT, every available earlier return counts.
                if (ClaimProcessorType.RETURN_SUBMIT.equals(claimProcessorType)) {
                    removable = ((ClaimReturn) claim).getReturnStatusType().equals(ReturnStatusType.REFUNDED)
                            || ((ClaimReturn) claim).getReturnStatusType().equals(ReturnStatusType.TRANS_EXCHANGE);
                }
            }
            if (removable) {
                // Several earlier returns of the same item add up. Example: two returns of 1 and 2
                // units give 3.
                for (ClaimItem claimItem : claim.getClaimItems()) {
                    FulfillmentGroupItem fgi = claimItem.getFulfillmentGroupItem();
                    int quantity = claimItem.getQuantity();
                    Long clonedId = fgi.getClonedId();
                    if (returnedQuantity.containsKey(clonedId)) {
                        quantity = quantity + returnedQuantity.get(fgi.getClonedId());
                    }
                    returnedQuantity.put(clonedId, quantity);
                }
                // Cast is safe because removable already required ClaimType.RETURN.
                ClaimReturn claimReturn = (ClaimReturn) claim;
                if (CollectionUtils.isNotEmpty(claimReturn.getClaimReturnImputedFees())) {
                    for (ClaimReturnImputedFee fee : claimReturn.getClaimReturnImputedFees()) {
                        Money imputedFee;
                        // Example: two earlier returns imputing 1500 and 1500 on the same group
                        // give 3000 for it.
                        if (previousImputedFee.containsKey(fee.getFulfillmentGroupId())) {
                            imputedFee = previousImputedFee.get(fee.getFulfillmentGroupId());
                            imputedFee = imputedFee.add(fee.getImputedFulfillmentFee());
                        } else {
                            imputedFee = fee.getImputedFulfillmentFee();
                        }
                        previousImputedFee.put(fee.getFulfillmentGroupId(), imputedFee);
                    }
                }
            }
        }
        // With no earlier return quantities, the clone and its amounts stay as cloned.
        if (MapUtils.isNotEmpty(returnedQuantity)) {
            for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    Long clonedId = fgi.getClonedId();
                    if (returnedQuantity.containsKey(clonedId)) {
                        // The quantity before subtraction, needed to scale amounts per unit below.
                        int originQuantity = fgi.getQuantity();
                        int subtractQuantity = returnedQuantity.get(clonedId);
                        int quantity = fgi.getQuantity() - subtractQuantity;
                        // More returned units than the clone still holds is treated as corrupt
                        // data and stops the estimate.
                        if (quantity < 0) {
                            throw new WorkflowException(WorkflowErrorType.QUANTITY_CANNOT_BE_NEGATIVE,
                                                        "Error occurred during Calculating Return quantities for FGI - "
                                                                + clonedId);
                        }
                        // The remaining units' amount is read before the quantity is reduced.
                        Money refundable = getRefundableAmountFulfillmentGroupItem(fgi, quantity);
                        // The clone's quantity is changed in place, so later steps and
                        // removeTemporaryEmptyItems see what is left.
                        fgi.setQuantity(quantity);
                        // Order item quantities are summed per order item, since one order item
                        // can span several group items.
                        Long orderItemId = fgi.getOrderItem().getClonedId();
                        if (returnedOrderItemQuantity.containsKey(orderItemId)) {
                            returnedOrderItemQuantity.put(orderItemId, returnedOrderItemQuantity.get(orderItemId)
                                    + subtractQuantity);
                        } else {
                            returnedOrderItemQuantity.put(orderItemId, subtractQuantity);
                        }
                        // Items returned in full keep their amounts; removeTemporaryEmptyItems
                        // drops them later.
                        if (fgi.getQuantity() > 0) {
                            // Example: 50000 for 5 units with 2 returned gives 50000 / 5 * 3 =
                            // 30000.
                            fgi.setTotalItemAmount(fgi.getTotalItemAmount().divide(originQuantity).multiply(quantity));
                            // The taxable amount becomes the refundable value of the remaining
                            // units read before the change.
                            fgi.setTotalItemTaxableAmount(refundable);
                            // Tax is scaled the same way only when there is any.
                            if (fgi.getTotalTax().greaterThan(Money.ZERO)) {
                                fgi.setTotalTax(new Money(fgi.getTotalTax().divide(originQuantity).multiply(quantity)
                                        .getAmount()));
                            }
                        }
                    }
                    // The group total is recalculated after each of its items, so it reflects the
                    // adjusted amounts.
                    fg.calculateTotal();
                }
            }
            // Order item quantities follow their group items so the clone stays consistent when it
            // is saved.
            if (MapUtils.isNotEmpty(returnedOrderItemQuantity)) {
                for (OrderItem oi : temporary.getOrderItems()) {
                    if (returnedOrderItemQuantity.containsKey(oi.getClonedId())) {
                        oi.setQuantity(oi.getQuantity() - returnedOrderItemQuantity.get(oi.getClonedId()));
                    }
                }
            }
        }
        return previousImputedFee;
    }

    /**
     * Removes groups with no positive item quantity, then zero-quantity items and order items, so
     * the clone is saved without empty lines.
     */
    private void removeTemporaryEmptyItems(Order temporary) {
        Iterator<FulfillmentGroup> fgIters = temporary.getFulfillmentGroups().iterator();
        while (fgIters.hasNext()) {
            FulfillmentGroup fg = fgIters.next();
            // A group with no items at all also counts as empty and is removed.
            boolean remove = true;
            for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                if (item.getQuantity() > 0) {
                    remove = false;
                    break;
                }
            }
            // Removal goes through the iterator so the loop can continue over the same list.
            if (remove) {
                fgIters.remove();
                temporary.getFulfillmentGroups().remove(fg);
            } else {
                // A kept group drops its empty items, which point at the order items removed below.
                fg.getFulfillmentGroupItems().removeIf(item -> item.getQuantity() == 0);
            }
        }
        // Zero-quantity order items are removed the same way, via the iterator.
        Iterator<OrderItem> orderItems = temporary.getOrderItems().iterator();
        while (orderItems.hasNext()) {
            OrderItem item = orderItems.next();
            if (item.getQuantity() == 0) {
                orderItems.remove();
                temporary.getOrderItems().remove(item);
            }
        }
        // No order items left: the subtotal comes off the total and is set to zero, which the
        // cancel estimate's last-claim check relies on.
        if (CollectionUtils.isEmpty(temporary.getOrderItems())) {
            // Example: total 33000 with subtotal 30000 becomes 3000, the shipping left over.
            temporary.setTotal(temporary.getTotal().subtract(temporary.getSubTotal()));
            temporary.setSubTotal(Money.ZERO);
        }
    }

    /**
     * 주문의 모든 아이템을 클레임 처리할 경우의 금액계산 처리
     *
     */
    private Money removeAllItemAndGetTotalItemAmount(Order temporary) {
        // Zero in the clone's currency, the start of the sum below.
        Money subtractedAmount = new Money(temporary.getCurrency());
        // Every order item is set to zero so the saved clone holds no goods.
        for (OrderItem oi : temporary.getOrderItems()) {
            oi.setQuantity(0);
        }
        for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                fgi.setQuantity(0);
                // The amount is the full taxable amount of each group item, whatever earlier
                // claims took; earlier returns are already off the clone by now.
                subtractedAmount = subtractedAmount.add(fgi.getTotalItemTaxableAmount());
            }
        }
        return subtractedAmount;
    }

    /**
     * Takes each requested quantity off the matching clone item and returns the sum of their
     * refundable amounts, then takes the same quantities off the order items.
     */
    private Money removeItemAndGetSubtractedAmount(Order temporary, ClaimRequestDTO claimRequestDTO)
                                                                                                    throws WorkflowException {
        // Requested quantity per order item clonedId, filled while matching group items.
        Map<Long, Integer> oiQuantityMap = new HashMap<>();
        Map<Long, Integer> fgiQuantityMap = new HashMap<>();
        Money subtractedAmount = Money.ZERO;
        /**
         * 요청된 FulfillmentGroupItem 을 조회하여 clonedId 기준의 요청수량 맵을 만든다.
         */
        for (ClaimItemRequestDTO itemRequestDTO : claimRequestDTO.getClaimItems()) {
            // Requested ids point at real group items; their clonedId is what the clone's items
            // are matched on.
            FulfillmentGroupItem item = fulfillmentGroupService
                    .findFulfillmentGroupItemById(itemRequestDTO.getFulfillmentGroupItemId());
            if (item == null) {
                throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
            }
            // Two requests for the same group item keep only the later quantity.
            fgiQuantityMap.put(item.getClonedId(), itemRequestDTO.getQuantity());
        }
        /**
         * 반품의 경우, 현재 처리중인 Claim 을 제외한 유효한 이전 Claim 의 아이템 수량을 차감한다.
         */
        Claim claim = null;
        // The claim is looked up only to tell that a claim number was given for the comparison
        // inside the loop.
        if (claimRequestDTO.getClaimNumber() != null) {
            claim = claimService.findClaimByClaimNumber(claimRequestDTO.getClaimNumber());
        }
        // No requested items after lookup means nothing to price.
        if (MapUtils.isEmpty(fgiQuantityMap)) {
            throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
        }
        // Requested quantities are taken off in the order the clone's groups and items are
        // visited.
        for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                if (claimRequestDTO.getClaimType().equals(ClaimType.RETURN)) {
                    if (CollectionUtils.isNotEmpty(fgi.getClaimItems())) {
                        for (ClaimItem claimItem : fgi.getClaimItems()) {
                            if (claimItem.getClaim().isAvailable()) {
                                // For returns, quantities of other available claims are subtracted
                                // first, so the refundable amount is computed against what is
                                // still left. The temporary clone carries no claim items, so this
                                // finds none: getPreviousImputedFees has taken earlier returns off.
                                if (claim == null || !claimItem.getClaim().getClaimNumber()
                                        .equals(claimRequestDTO.getClaimNumber())) {
                                    fgi.setQuantity(fgi.getQuantity() - claimItem.getQuantity());
                                }
                            }
                        }
                    }
                }
                // Only requested items are touched; the rest keep their quantity.
                if (fgiQuantityMap.containsKey(fgi.getClonedId())) {
                    OrderItem orderItem = fgi.getOrderItem();
                    int quantity = fgiQuantityMap.get(fgi.getClonedId());
                    // Added up, so with several requested items the amount is that of them all.
                    subtractedAmount = subtractedAmount.add(getRefundableAmountFulfillmentGroupItem(fgi, quantity));
                    // The amount is read before the quantity drops, against the quantity the item
                    // still has.
                    fgi.setQuantity(fgi.getQuantity() - quantity);
                    // One entry per order item; it records the quantity to take off that order
                    // item below.
                    oiQuantityMap.put(orderItem.getClonedId(), quantity);
                    fgiQuantityMap.remove(fgi.getClonedId());
                    // Stops scanning the current group once every requested item is found.
                    if (fgiQuantityMap.isEmpty()) {
                        break;
                    }
                }
            }
        }
        // Only order items behind matched group items are adjusted.
        if (!oiQuantityMap.isEmpty()) {
            for (OrderItem orderItem : temporary.getOrderItems()) {
                if (oiQuantityMap.containsKey(orderItem.getClonedId())) {
                    orderItem.setQuantity(orderItem.getQuantity() - oiQuantityMap.get(orderItem.getClonedId()));
                    oiQuantityMap.remove(orderItem.getClonedId());
                    if (oiQuantityMap.isEmpty()) {
                        break;
                    }
                }
            }
        }
        // Raised only when requested group items and their order items are both left unmatched.
        if (MapUtils.isNotEmpty(oiQuantityMap) && MapUtils.isNotEmpty(fgiQuantityMap)) {
            throw new WorkflowException(WorkflowErrorType.CANNOT_ORDER_CLONE);
        }
        return subtractedAmount;
    }

    /**
     * 1. 입력된 order와 Claim Items 를 기반으로 clonedOrder 를 생성한다.
     * 2. clonedOrder 는 order 기반으로 생성된 신규 Order 이며, PlacedOrder와 ReplacedOrder를 구분하지 않고 clone 한다.
     */
    @Override
    public ReplacedOrder createReplacedOrder(Order order, ClaimCancel claimCancel, ClaimRequest claimRequest)
                                                                                                                throws PricingException,
                                                                                                                WorkflowException {
        // Refuses to clone from a replaced order that is not the latest, and at the last return
        // step from one that is not CLAIMED.
        validate(order, claimCancel);
        Customer customer = order.getCustomer();
        // REQUIRED joins a transaction the caller already opened; this method finalizes it itself
        // on both paths.
        TransactionStatus status = TransactionUtils.createTransaction("createReplacedOrder",
                                                                      TransactionDefinition.PROPAGATION_REQUIRED,
                                                                      transactionManager);
        try {
            // The new replaced order is created from the cancel claim before the source's contents
            // are copied in.
            ReplacedOrder replacedOrder = orderService.createReplacedOrder(claimCancel);
            if (customer != null) {
                replacedOrder.setDeviceType(customer.getCurrentDevice());
            }
            // The parent is always the placed order, even when cloning from a replaced order.
            replacedOrder.setParentOrder(getPlacedOrder(order));
            // Copies the source order's contents into the new replaced order.
            replacedOrder = (ReplacedOrder) order.clone(replacedOrder);
            // Saved with the flag false so its items have ids before the quantities are reduced.
            replacedOrder = (ReplacedOrder) orderService.save(replacedOrder, false);
            // Claimed quantities keyed by clonedId, so they match the cloned items of any version
            // of the order.
            Map<Long, Integer> oiQuantityMap = new HashMap<>();
            Map<Long, Integer> fgiQuantityMap = new HashMap<>();
            // Each claim item adds its quantity under both its order item and its group item.
            for (ClaimItem item : claimCancel.getClaimItems()) {
                oiQuantityMap.put(item.getOrderItem().getClonedId(), item.getQuantity());
                fgiQuantityMap.put(item.getFulfillmentGroupItem().getClonedId(), item.getQuantity());
            }
            Map<Long, OrderItem> orderItemAdjustMap = new HashMap<>();
            // Every order item is indexed by clonedId for re-pointing the group items below.
            for (OrderItem oi : replacedOrder.getOrderItems()) {
                orderItemAdjustMap.put(oi.getClonedId(), oi);
                if (oiQuantityMap.containsKey(oi.getClonedId())) {
                    int quantity = oi.getQuantity() - oiQuantityMap.get(oi.getClonedId());
                    oi.setQuantity(quantity);
                    oiQuantityMap.remove(oi.getClonedId());
                }
            }
            // Each matched group item loses its claimed quantity.
            for (FulfillmentGroup fg : replacedOrder.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    // Points each cloned fulfillment group item at the replaced order's own order
                    // item instead of the source order's; a bundle's part, not an order line of
                    // its own, keeps the part the clone made.
                    fgi.setOrderItem(orderItemAdjustMap.getOrDefault(fgi.getOrderItem().getClonedId(), fgi.getOrderItem()));
                    // An entry is removed once used, so leftovers show items the clone did not
                    // hold.
                    if (fgiQuantityMap.containsKey(fgi.getClonedId())) {
                        fgi.setQuantity(fgi.getQuantity() - fgiQuantityMap.get(fgi.getClonedId()));
                        fgiQuantityMap.remove(fgi.getClonedId());
                    }
                }
            }
            // Any claimed item missing from the clone aborts, and the catch below finalizes the
            // transaction with true.
            if (MapUtils.isNotEmpty(oiQuantityMap) || MapUtils.isNotEmpty(fgiQuantityMap)) {
                throw new WorkflowException(WorkflowErrorType.CANNOT_ORDER_CLONE);
            }
            // The new version is registered with the placed order, which stops being the latest
            // version.
            PlacedOrder checkoutOrder = getPlacedOrder(order);
            checkoutOrder.getReplacedOrders().add(replacedOrder);
            checkoutOrder.setLatestVersionedOrder(false);
            checkoutOrder = (PlacedOrder) orderService.save(checkoutOrder, false);
            // CLONED is set after the parent is saved; the order is saved with the flag true
            // below.
            replacedOrder.setStatus(OrderStatusType.CLONED);
            // Removal happens only when removeEmptyItems is configured.
            removeRedundantItems(replacedOrder);
            replacedOrder = (ReplacedOrder) orderService.save(replacedOrder, true);
            // Reward amounts are recalculated on the saved order.
            replacedOrder = (ReplacedOrder) orderService.calculateRewardAmount(replacedOrder);
            /**
             * ProratedCalculator 를 사용한다면, 요청된 아이템의 remainPayment 로
             * FulfillmentGroupItem 의 금액과 proratedPayment 를 갱신한다.
             */
            if (isUseProratedCalculator()) {
                // Requests keyed by the clonedId of their group item, to match the clone's items.
                Map<Long, ClaimItemRequestDTO> itemRequests = new HashMap<>();
                for (ClaimItemRequestDTO req : claimRequest.getClaimRequestDTO().getClaimItems()) {
                    FulfillmentGroupItem item = fulfillmentGroupService
                            .findFulfillmentGroupItemById(req.getFulfillmentGroupItemId());
                    itemRequests.put(item.getClonedId(), req);
                }
                for (FulfillmentGroup fg : replacedOrder.getFulfillmentGroups()) {
                    boolean itemFound = false;
                    for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                        if (itemRequests.containsKey(fgi.getClonedId())) {
                            // Items whose request has no remaining payment keep the amounts of the
                            // clone.
                            ProratedPaymentDTO payment = itemRequests.get(fgi.getClonedId()).getRemainPayment();
                            if (payment != null) {
                                fgi.setTotalItemAmount(payment.getTotalItemAmount());
                                fgi.setTotalItemTaxableAmount(payment.getTotalItemTaxableAmount());
                                fgi.setProratedPayment(payment);
                                itemFound = true;
                            }
                        }
                    }
                    // Only groups with an updated item get a new total and are saved.
                    if (itemFound) {
                        fg.calculateTotal();
                        fulfillmentGroupService.save(fg);
                    }
                }
            }
            // The placed order is reloaded so it reflects the new replaced order.
            orderService.reloadOrder(checkoutOrder);
            // Success path: finalized with false.
            TransactionUtils.finalizeTransaction(status, transactionManager, false);
            return replacedOrder;
        } catch (Exception e) {
            // Any failure is finalized with true and wrapped in CREATE_REPLACED_ORDER, so callers
            // see one error type.
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
            throw new WorkflowException(WorkflowErrorType.CREATE_REPLACED_ORDER, e);
        }
    }

    /**
     * Deletes zero-quantity order items and empty group items from a replaced order, then saves
     * it.
     */
    private void removeRedundantItems(ReplacedOrder order) throws PricingException, RemoveFromCartException {
        // Nothing happens unless the property enables it.
        if (removeEmptyItems) {
            // Ids are collected first so the order's item list is not changed while it is being
            // iterated.
            Set<Long> emptyOrderitems = new HashSet<>();
            for (OrderItem item : order.getOrderItems()) {
                if (item.getQuantity() == 0) {
                    emptyOrderitems.add(item.getId());
                }
            }
            // Each empty item is removed through the order service by order id and order item id.
            for (Long orderItemId : CollectionUtils.emptyIfNull(emptyOrderitems)) {
                orderService.removeEmptyItem(order.getId(), orderItemId);
            }
            // Empty group items are removed after the order items.
            fulfillmentGroupService.removeEmptyFulfillmentGroupItems(order);
            orderService.save(order, false);
        }
    }

    /**
     * Cleans the request, validates that items exist, then locks the order and runs the processor
     * chosen for this step. Failures come back inside the result rather than as exceptions, except
     * a WorkflowException from item validation or target lookup, which is thrown before the lock
     * is taken.
     */
    @Override
    public ClaimResultDTO performClaimProcess(Order order, ClaimRequestDTO claimRequestDTO) throws WorkflowException {
        // Items with a quantity of zero or less are dropped from the DTO itself, so later steps
        // never see them.
        refineClaimRequest(claimRequestDTO);
        ClaimRequest claimRequest = new ClaimRequest().withClaimRequestDTO(claimRequestDTO);
        // Request steps need items: an exchange always does, and other claims without items must
        // be whole-order claims.
        if (claimRequestDTO.isRequestProcess() && CollectionUtils.isEmpty(claimRequestDTO.getClaimItems())) {
            if (claimRequestDTO.isExchangeClaim()) {
                throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
            }
            /**
             * 전체주문 클레임의 경우 claimItem 은 Claim 생성 시 FulfillmentGroupItem에서 읽어와서 세팅된다.
             */
            if (!claimRequestDTO.isEntire()) {
                throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
            }
        }
        ClaimResultDTO result = null;
        PlacedOrder placedOrder = order.getOriginPlacedOrder();
        // The target is chosen before locking, from the same rule the estimates use.
        ClaimOperationRequest request = new ClaimOperationRequest()
                .withPlacedOrder(placedOrder)
                .withTarget(getValidClaimTargetOrder(order, claimRequestDTO))
                .withClaimRequest(claimRequest);
        Object lockObject = null;
        try {
            // The lock is held until the finally block, across the processor run and the extension
            // hook.
            lockObject = orderLockManager.acquireLock(order);
            // An existing claim is attached when a number is given; it decides which step is
            // allowed.
            if (claimRequestDTO.getClaimNumber() != null) {
                Claim claim = claimService.findClaimByClaimNumber(claimRequestDTO.getClaimNumber());
                request.setClaim(claim);
            }
            // The processor bean is found from the step type; CSR steps first check the caller's
            // role.
            ProcessContext<ClaimOperationRequest> context = getClaimRequestProcessor(request).doActivities(request);
            // The result carries the order number of the order passed in.
            result = ((ClaimOperationRequest) context.getSeedData()).getResult().withOrderNumber(order.getOrderNumber());
            // The claim number is reported when the processor left a claim on the seed data.
            if (((ClaimOperationRequest) context.getSeedData()).getClaim() != null) {
                result.withClaimNumber(((ClaimOperationRequest) context.getSeedData()).getClaim().getClaimNumber());
            }
            /**
             * estimate 요청인 경우 산정된 환불정보를 결과에 담는다.
             */
            if (claimRequestDTO.getEstimate()) {
                result.withEstimateRefundDTO(((ClaimOperationRequest) context.getSeedData()).getEstimateRefundDTO());
            }
        } catch (WorkflowException e) {
            // WorkflowExceptions become an error result; the DTO of the exception is used when
            // present.
            e.printStackTrace();
            result = new ClaimResultDTO().withError(e.getError());
            if (e.getError() == null) {
                /**
                 * Inventory 처리 시에 발생하는 InventoryUnavailableException 처럼 error 정보가 없는 경우,
                 * 이 곳에서 원인 예외의 메시지로 처리한다.
                 */
                if (e.getCause() instanceof InventoryUnavailableException) {
                    String message = e.getCause().getMessage();
                    result.withError(new ErrorDTO(message, HttpStatus.INTERNAL_SERVER_ERROR.value()));
                    return result;
                }
                // Example: an InventoryUnavailableException cause gives its own message; any other
                // cause gives the WorkflowException's message, both with status 500.
                result.withError(new ErrorDTO(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value()));
            } else {
                // An error DTO from the exception is used as it is.
                result = new ClaimResultDTO().withError(e.getError());
            }
        } catch (Exception e) {
            // Any other exception becomes an error with its message and status 500.
            result = new ClaimResultDTO()
                    .withError(new ErrorDTO(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value()));
        } finally {
            // The extension runs on success and failure alike; the value returned is the result
            // built here.
            ExtensionResultHolder<ClaimResultDTO> erh = new ExtensionResultHolder<ClaimResultDTO>().withResult(result);
            ((OrderManagementServiceExtensionHandler) extensionManager.getProxy())
                    .postProcessingClaimRequest(erh, request);
            // The lock is released only if it was acquired.
            if (lockObject != null) {
                orderLockManager.releaseLock(lockObject);
            }
        }
        return result;
    }

    private void refineClaimRequest(ClaimRequestDTO claimRequestDTO) {
        List<ClaimItemRequestDTO> claimItems = claimRequestDTO.getClaimItems();
        // Mutates the request's list in place.
        claimItems.removeIf(e -> (e.getQuantity() <= 0));
    }

    /**
     * Picks the processor step: an estimate always wins, a new claim starts as a cancel or return
     * request, and an existing return may only take the steps its status allows.
     */
    private ClaimProcessorType getClaimProcessorType(ClaimOperationRequest claimRequest) throws WorkflowException {
        ClaimRequestDTO dto = claimRequest.getClaimRequest().getClaimRequestDTO();
        // Estimates need neither a claim type nor a processor type.
        if (dto.getEstimate()) {
            return ClaimProcessorType.ESTIMATION;
        }
        ClaimProcessorType type = claimRequest.getClaimRequest().getClaimRequestDTO().getClaimProcessorType();
        ClaimType claimType = dto.getClaimType();
        Claim claim = claimRequest.getClaim();
        // A missing claim type or step type is rejected before any claim is read.
        if (claimType == null || type == null) {
            throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_REQUEST);
        }
        // No claim yet: the step is always the request step of the claim type, whatever step was
        // asked for.
        if (claim == null) {
            if (claimType.equals(ClaimType.CANCEL)) {
                return ClaimProcessorType.CANCEL_REQUEST;
            }
            return ClaimProcessorType.RETURN_REQUEST;
        }
        // An existing cancel claim admits no further step and falls through to the error below.
        if (claimType.equals(ClaimType.RETURN)) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            ReturnStatusType status = claimReturn.getReturnStatusType();
            // Cancelled or status-less returns admit no step.
            if (status == null || status.equals(ReturnStatusType.CANCELLED)) {
                throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH);
            }
            // A REQUESTED return accepts only cancel, approve, reject or terminate.
            if (status.equals(ReturnStatusType.REQUESTED)) {
                if (EnumTypeUtil.contains(type, ClaimProcessorType.RETURN_REQUEST_CANCEL,
                                          ClaimProcessorType.RETURN_APPROVE, ClaimProcessorType.RETURN_REJECT,
                                          ClaimProcessorType.RETURN_TERMINATE)) {
                    return type;
                }
            } else {
                // Rejection and termination are accepted from any status except REQUESTED, null
                // and CANCELLED; other steps must follow APPROVED → SENDBACK, IN_COLLECT → RECEIVE,
                // IN_INSPECT → SUBMIT.
                if (EnumTypeUtil.contains(type, ClaimProcessorType.RETURN_REJECT, ClaimProcessorType.RETURN_TERMINATE)) {
                    return type;
                } else if (status.equals(ReturnStatusType.APPROVED) && type
                        .equals(ClaimProcessorType.RETURN_SENDBACK)) {
                    return type;
                } else if (status.equals(ReturnStatusType.IN_COLLECT) && type.equals(ClaimProcessorType.RETURN_RECEIVE)) {
                    return type;
                } else if (status.equals(ReturnStatusType.IN_INSPECT) && type.equals(ClaimProcessorType.RETURN_SUBMIT)) {
                    return type;
                }
            }
            // Example: an APPROVED return asked for RETURN_RECEIVE reaches this error.
            throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH);
        }
        throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH);
    }

    /**
     * Fixes the return's refund from the estimate prepared by the submit workflow, marks it
     * REFUNDED or TRANS_EXCHANGE and saves it.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public ClaimReturn submitClaimReturn(ClaimOperationRequest claimRequest) throws WorkflowException {
        ClaimReturn claim = (ClaimReturn) claimRequest.getClaim();
        EstimateRefundDTO estimateRefundDTO = claimRequest.getEstimateRefundDTO();
        // At submit the item part of the refund is recorded, with the return charge.
        claim.setRefundSubTotal(estimateRefundDTO.getItemSubTotal());
        claim.setReturnFulfillmentCharge(estimateRefundDTO.getFulfillmentCharge());
        // Fees recorded at request time are replaced by the submit estimate's.
        createClaimReturnImputedFee(claim, estimateRefundDTO);
        // The refund amount is the total of the payment split, after fees and the cap.
        claim.setRefundAmount(estimateRefundDTO.getRefundPaymentDTO().getTotal());
        // Payments stored when the return was requested are deleted before the new ones are made.
        archiveEstimateRefundPayments(claim);
        // Exchange returns move to TRANS_EXCHANGE instead of REFUNDED.
        if (!claim.isClaimExchange()) {
            claim.setReturnStatusType(ReturnStatusType.REFUNDED);
        } else {
            claim.setReturnStatusType(ReturnStatusType.TRANS_EXCHANGE);
        }
        // Called after the status is set, since setRefundPayments reads it to choose the claim
        // payment type.
        setRefundPayments(estimateRefundDTO, claim);
        return (ClaimReturn) claimService.save(claim);
    }

    /**
     * Rebuilds the return's imputed fee rows from the estimate's map.
     */
    protected void createClaimReturnImputedFee(ClaimReturn claim, EstimateRefundDTO estimateRefundDTO) {
        /**
         * 만약 submit 에서 두번 proc 들어오면,
         * 아래 경우 중복 데이터가 생성되어 pointing 문제가 발생하므로, 해당내역을 삭제처리한다.
         */
        claim.getClaimReturnImputedFees().clear();
        if (MapUtils.isNotEmpty(estimateRefundDTO.getImputedFees())) {
            // One row per fulfillment group id, holding that group's imputed fee.
            for (Map.Entry<Long, Money> entry : estimateRefundDTO.getImputedFees().entrySet()) {
                ClaimReturnImputedFee fee = claimService.createClaimReturnImputedFee(claim);
                fee.setFulfillmentGroupId(entry.getKey());
                fee.setImputedFulfillmentFee(entry.getValue());
                claim.getClaimReturnImputedFees().add(fee);
            }
        }
    }

    /**
     * Deletes the return's stored claim payments through the claim service and empties its list.
     */
    protected void archiveEstimateRefundPayments(ClaimReturn claim) {
        Iterator<ClaimPayment> iterator = claim.getClaimPayments().iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            ClaimPayment payment = iterator.next();
            // Each payment is deleted one by one through the service.
            claimService.removeClaimPayment(payment);
            removed = true;
        }
        // The list is cleared only if anything was deleted.
        if (removed) {
            claim.getClaimPayments().clear();
        }
    }

    /**
     * Creates a cancel or return claim for the target from the request and the estimate already
     * placed on the operation request, then saves it.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public Claim createClaim(Order target, ClaimOperationRequest claimRequest) throws WorkflowException {
        // Only placed and replaced orders are accepted.
        validateTargetOrder(target);
        // The device type comes from the current customer, not from the order's.
        Customer customer = CustomerUtil.getCustomer();
        ClaimRequestDTO dto = claimRequest.getClaimRequest().getClaimRequestDTO();
        /**
         * RequestDTO 가 Entire 값을 가질 때, ClaimItemRequestDTOs 가 empty 임.
         * 그러나 RequestItem 이 아닌 FulfillmentGroupItem 기반으로 Estimate 계산을 진행하므로 생성해주면서 그 값으로 대체한다.
         */
        if (dto.isEntire()) {
            // Whole-order claims get one request per group item with a positive quantity, each
            // asking for its full quantity.
            List<ClaimItemRequestDTO> itemRequestDTOs = new ArrayList<>();
            // Items come from the latest replaced order when there is one, so earlier cancels are
            // already off.
            List<FulfillmentGroupItem> fgItems = getLatestFulfillmentGroupItems(target);
            for (FulfillmentGroupItem item : fgItems) {
                if (item.getQuantity() > 0) {
                    ClaimItemRequestDTO itemRequestDTO = new ClaimItemRequestDTO();
                    itemRequestDTO.setFulfillmentGroupItemId(item.getId());
                    itemRequestDTO.setQuantity(item.getQuantity());
                    itemRequestDTOs.add(itemRequestDTO);
                }
            }
            dto.setClaimItems(itemRequestDTOs);
        }
        // Precondition: the estimate was computed earlier in the workflow; its refund payments
        // feed the claim.
        EstimateRefundDTO estimateRefundDTO = claimRequest.getEstimateRefundDTO();
        ClaimReason claimReason = null;
        // A reason is loaded only when an id is given; without it the return's responsibility
        // falls back below.
        if (dto.getReasonId() != null) {
            claimReason = claimService.findClaimReasonById(dto.getReasonId());
        }
        Claim claim = null;
        // Only CANCEL and RETURN create a claim.
        if (ClaimType.CANCEL.equals(dto.getClaimType())) {
            claim = claimService.createClaimCancel();
        } else if (ClaimType.RETURN.equals(dto.getClaimType())) {
            claim = claimService.createClaimReturn();
        }
        claim.setClaimType(dto.getClaimType());
        claim.setPlacedOrder(claimRequest.getPlacedOrder());
        // The refund amount is the total of the estimated payment split.
        claim.setRefundAmount(estimateRefundDTO.getRefundPaymentDTO().getTotal());
        claim.setReason(dto.getReason());
        claim.setClaimReason(claimReason);
        // A new number is generated for every claim.
        claim.setClaimNumber(generateClaimNumber());
        claim.setDeviceType(customer.getCurrentDevice());
        // Items are set before payments and fees.
        setClaimItems(target, dto, claim);
        // Payments are set before the return status is assigned, so none are marked REFUNDED here.
        setRefundPayments(estimateRefundDTO, claim);
        if (claim instanceof ClaimCancel) {
            // a cancel is settled at once: its refund's item part is known now (a return's at submit)
            claim.setRefundSubTotal(estimateRefundDTO.getItemSubTotal());
            setBrokenOffers(estimateRefundDTO, (ClaimCancel) claim);
        } else if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            // Fees known at request time are stored now; submit replaces them.
            createClaimReturnImputedFee(claimReturn, estimateRefundDTO);
            // Every new return starts at REQUESTED, the only status from which it can be approved.
            claimReturn.setReturnStatusType(ReturnStatusType.REQUESTED);
            claimReturn.setSelfReturned(dto.getSelfReturned());
            claimReturn.setProviderCode(dto.getProviderCode());
            claimReturn.setProviderName(dto.getProviderName());
            claimReturn.setReturnReferenceNumber(dto.getReferenceNumber());
            claimReturn.setFulfillmentStatusUrl(dto.getFulfillmentStatusUrl());
            claimReturn.setCollectAddress(dto.getAddress());
            claimReturn.setReturnFulfillmentCharge(estimateRefundDTO.getFulfillmentCharge());
            // Without a reason the responsibility is AMBIGUITY.
            claimReturn.setResponsibilityType(claimReason != null ? claimReason.getResponsibilityType()
                                                                  : ResponsibilityType.AMBIGUITY);
            // A return fulfillment option is stored only for returns that are not self-returned.
            if (!dto.getSelfReturned() && dto.getFulfillmentOptionId() != null) {
                FulfillmentOption fulfillmentOption = fulfillmentOptionService
                        .readFulfillmentOptionById(dto.getFulfillmentOptionId());
                claimReturn.setReturnFulfillmentOption(fulfillmentOption);
            }
            // A location id means the goods are brought to that location; otherwise they are
            // shipped to the location getReturnLocation picks.
            if (claimRequest.getClaimRequest().getLocationId() != null) {
                claimReturn.setFulfillmentType(FulfillmentType.PHYSICAL_PICKUP);
                claimReturn.setReturnLocation(locationService.findLocationById(claimRequest.getClaimRequest()
                        .getLocationId()));
            } else {
                claimReturn.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
                // The location is derived from the claim items set above.
                claimReturn.setReturnLocation(getReturnLocation(claim.getClaimItems()));
            }
            // Exchange returns are flagged and keep an exchange address only when it has an
            // address.
            if (dto.isExchangeClaim()) {
                claimReturn.setClaimExchange(true);
                if (dto.getExchangeAddress() != null && dto.getExchangeAddress().hasAddress()) {
                    claimReturn.setExchangeAddress(dto.getExchangeAddress());
                }
            }
            // Every claim offer of the offer result is recorded on the return.
            if (estimateRefundDTO.getClaimOfferCalculateResult() != null) {
                for (ClaimOfferDTO claimOffer : estimateRefundDTO.getClaimOfferCalculateResult().getClaimOffers()) {
                    ClaimReturnOfferInfo info = claimService.createClaimReturnOfferInfo();
                    info.setClaimReturn(claimReturn);
                    info.setAutomaticallyAdded(claimOffer.getAutomaticallyAdded());
                    info.setOfferId(claimOffer.getOfferId());
                    info.setCustomerOfferId(claimOffer.getCustomerOfferId());
                    claimReturn.getClaimReturnOfferInfos().add(info);
                }
            }
        }
        return claimService.save(claim);
    }

    /**
     * Returns the group items a whole-order claim should cover: those of the latest replaced
     * order, or of the target itself when it has none.
     */
    private List<FulfillmentGroupItem> getLatestFulfillmentGroupItems(Order target) {
        ReplacedOrder replacedOrder;
        // A placed order stands for its latest replaced order; a replaced order is used as it is.
        if (target instanceof PlacedOrder) {
            replacedOrder = ((PlacedOrder) target).getLatestReplacedOrder();
        } else {
            replacedOrder = (ReplacedOrder) target;
        }
        List<FulfillmentGroupItem> fgItems;
        // No replaced order yet: the target's own group items.
        if (replacedOrder != null) {
            fgItems = replacedOrder.getFulfillmentGroupItems();
        } else {
            fgItems = target.getFulfillmentGroupItems();
        }
        return fgItems;
    }

    /**
     * Creates claim items on the target's group items whose clonedId matches each requested item,
     * pricing each with getRefundableAmountFulfillmentGroupItem.
     */
    private void setClaimItems(Order target, ClaimRequestDTO dto, Claim claim) {
        List<ClaimItem> claimItems = new ArrayList<>();
        // Cancel items are confirmed at once, with the confirmed amount equal to the estimate;
        // return items stay unconfirmed.
        boolean confirmed = claim.getClaimType().equals(ClaimType.CANCEL);
        for (ClaimItemRequestDTO itemDTO : dto.getClaimItems()) {
            int quantity = itemDTO.getQuantity();
            FulfillmentGroupItem item = fulfillmentGroupService
                    .findFulfillmentGroupItemById(itemDTO.getFulfillmentGroupItemId());
            for (FulfillmentGroup fg : target.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    // Matching by clonedId finds the same goods in whichever version of the order
                    // the target is.
                    if (fgi.getClonedId().equals(item.getClonedId())) {
                        ClaimItem claimItem = claimService.createClaimItem();
                        claimItem.setClaim(claim);
                        claimItem.setFulfillmentGroupItem(fgi);
                        claimItem.setQuantity(quantity);
                        claimItem.setProratedRefundPayment(itemDTO.getClaimPayment());
                        // Unit amount, e.g. 30000 taxable for 3 units gives 10000.
                        Money itemAmount = fgi.getTotalItemTaxableAmount().divide(fgi.getQuantity());
                        // The estimate is read before the new claim's items are attached to it.
                        claimItem.setEstimateAmount(getRefundableAmountFulfillmentGroupItem(fgi, quantity));
                        claimItem.setItemAmount(itemAmount);
                        claimItem.setConfirmed(confirmed);
                        if (confirmed) {
                            claimItem.setConfirmedAmount(claimItem.getEstimateAmount());
                        }
                        claimItems.add(claimItem);
                    }
                }
            }
        }
        claim.setClaimItems(claimItems);
    }

    /**
     * Prices quantity units of a group item from its taxable amount, net of what available claims
     * already estimated on it.
     */
    protected Money getRefundableAmountFulfillmentGroupItem(FulfillmentGroupItem fgi, int quantity) {
        /**
         * 전체 잔여 수량인 경우,
         * 계산없이 그냥 totalItemTaxableAmount 전송한다.
         */
        if (fgi.getQuantity() == quantity) {
            return fgi.getTotalItemTaxableAmount();
        }
        // Estimates of available claims on this item are summed as the amount already promised.
        Money alreadyRefundedAmount = new Money();
        List<ClaimItem> availableClaimItems = new ArrayList<>();
        for (ClaimItem claimItem : CollectionUtils.emptyIfNull(fgi.getClaimItems())) {
            /**
             * 생성중인 Claim 에 대해서는 setClaimItems를 통해서 claimItem 을 세팅해준다.
             * 그 전에 claim-item 들을 취득함에따라, 이전 동일 Claim에 대한 금액이 중복 계산될 수 있다.
             * 그런 경우를 방지하기 위해 아래와 같이 isAvailable를 판단한다.
             */
            if (claimItem.getClaim().isAvailable()) {
                availableClaimItems.add(claimItem);
                alreadyRefundedAmount = alreadyRefundedAmount.add(claimItem.getEstimateAmount());
            }
        }
        // What is still refundable on the item after those claims.
        Money remain = fgi.getTotalItemTaxableAmount().subtract(alreadyRefundedAmount);
        // The last remaining units take exactly what is left. Example: 30000 for 3 units, one
        // claimed for 10000; asking for the 2 left gives 20000.
        if (fgi.getRemainQuantity() == quantity) {
            return remain;
        }
        // Otherwise a per-unit share, e.g. 30000 / 3 * 1 = 10000 for one of three units.
        Money refundable = fgi.getTotalItemTaxableAmount().divide(fgi.getQuantity()).multiply(quantity);
        // The share never exceeds what is left on the item.
        if (refundable.greaterThan(remain)) {
            refundable = remain;
        }
        return refundable;
    }

    /**
     * 각 ClaimItem 의 FulfillmentGroup 지점에서 반품지점(없으면 해당 지점, 지점이 없으면 기본 출고지점)을 모아
     * priority 순으로 정렬한 뒤 첫번째 지점을 반환한다.
     */
    private Location getReturnLocation(List<ClaimItem> claimItems) {
        List<Location> returnLocations = new ArrayList<>();
        for (ClaimItem claimItem : claimItems) {
            FulfillmentGroup fulfillmentGroup = claimItem.getFulfillmentGroupItem().getFulfillmentGroup();
            Location returnLocation;
            if (fulfillmentGroup.getLocation() == null) {
                returnLocation = locationService.findDefaultFulfillmentLocation();
            } else {
                returnLocation = fulfillmentGroup.getLocation().getReturnLocation() != null
                                 ? fulfillmentGroup.getLocation().getReturnLocation()
                                 : fulfillmentGroup.getLocation();
            }
            returnLocations.add(returnLocation);
        }
        // Ascending priority: the lowest value is the one returned.
        returnLocations.sort(Comparator.comparing(Priority::getPriority));

        return returnLocations.get(0);
    }

    /**
     * Creates one claim payment per refund payment item of the estimate and replaces the claim's
     * payment list.
     */
    private void setRefundPayments(EstimateRefundDTO estimateRefundDTO, Claim claim) {
        List<ClaimPayment> refundPayments = new ArrayList<>();
        // The payment type comes from the refund item.
        for (RefundPaymentItemDTO paymentItemDTO : estimateRefundDTO.getRefundPaymentDTO().getRefundPaymentItems()) {
            ClaimPayment refundPayment = claimService.createClaimPayment(claim);
            refundPayment.setAmount(paymentItemDTO.getAmount());
            refundPayment.setClaim(claim);
            refundPayment.setPaymentType(paymentItemDTO.getPaymentType());
            // Only returns whose status is refunded get REFUNDED payments; cancels and other
            // returns get CHARGED.
            if (claim instanceof ClaimReturn && ((ClaimReturn) claim).getReturnStatusType().isRefunded()) {
                refundPayment.setClaimPaymentType(ClaimPaymentType.REFUNDED);
            } else {
                refundPayment.setClaimPaymentType(ClaimPaymentType.CHARGED);
            }
            refundPayments.add(refundPayment);
        }
        claim.setClaimPayments(refundPayments);
    }

    /**
     * Stores each broken offer of the estimate on the cancel, with its offer info looked up by id.
     */
    private void setBrokenOffers(EstimateRefundDTO estimateRefundDTO, ClaimCancel claim) {
        List<BrokenOffer> brokenOffers = new ArrayList<>();
        // No broken offers gives an empty list.
        for (BrokenOfferDTO offerDTO : CollectionUtils.emptyIfNull(estimateRefundDTO.getBrokenOffers())) {
            BrokenOffer offer = new BrokenOfferImpl();
            offer.setBrokenAmount(offerDTO.getBrokenAdjustment());
            offer.setClaimCancel(claim);
            offer.setOfferInfo(offerService.findOfferInfoById(offerDTO.getOfferInfoId()));
            brokenOffers.add(offer);
        }
        claim.setBrokenOffers(brokenOffers);
    }

    /**
     * Builds the claim number from four random characters and the system time formatted
     * yyyyMMddHHmmssS.
     */
    private String generateClaimNumber() {
        StringBuilder sb = new StringBuilder();
        try {
            // If the random generator throws NoSuchAlgorithmException the number is built without
            // these characters.
            sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
            sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
        } catch (NoSuchAlgorithmException e) {}
        // The time part follows SystemTime, so a fixed system time gives repeated time parts.
        return sb.toString();
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void archive(Claim claim) {
        if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            // An exchange order is detached from the return before it is deleted.
            if (claimReturn.getExchangeOrder() != null) {
                ExchangeOrder exchangeOrder = claimReturn.getExchangeOrder();
                claimReturn.setExchangeOrder(null);
                orderService.deleteOrder(exchangeOrder);
            }
        }
        // The claim itself is deleted after its exchange order.
        claimService.delete(claim);
    }

    /**
     * Cancels a return; any exchange order runs through the cancel workflow, is archived and has
     * its inventory reservation released.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public ClaimReturn cancelClaimReturn(ClaimReturn claimReturn) throws WorkflowException {
        try {
            // The status is set first so the cancel workflow sees a cancelled return.
            claimReturn.setReturnStatusType(ReturnStatusType.CANCELLED);
            // Returns without an exchange order are only saved with the new status.
            if (claimReturn.getExchangeOrder() != null) {
                ExchangeOrder eo = claimReturn.getExchangeOrder();
                ExchangeOrderRequest request = new ExchangeOrderRequest();
                request.setClaimReturn(claimReturn);
                request.setExchangeOrder(eo);
                request.setTarget(claimReturn.getPlacedOrder());
                // The workflow's seed data hands back the exchange order that is then archived.
                ProcessContext<ExchangeOrderRequest> context = exchangeOrderCancelWorkflow.doActivities(request);
                eo = ((ExchangeOrderRequest) context.getSeedData()).getExchangeOrder();
                // ARCHIVED and an exchange status of CANCELLED together mark the exchange as dead.
                eo.setStatus(OrderStatusType.ARCHIVED);
                eo.setExchangeOrderStatusType(ExchangeOrderStatusType.CANCELLED);
                orderService.save(claimReturn.getExchangeOrder(), false);
                // the stock its checkout reserved is released with it
                inventoryManageService.cancelReserveInventory(eo.getId());
            }
        } catch (Exception e) {
            // Any failure becomes a RuntimeException, which Spring's default rules roll back on.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return (ClaimReturn) claimService.save(claimReturn);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public ClaimReturn approveClaimReturn(ClaimReturn claimReturn) {
        claimReturn.setReturnStatusType(ReturnStatusType.APPROVED);
        // The approved date uses LocalDateTime.now(), not SystemTime.
        claimReturn.setApprovedDate(LocalDateTime.now());
        return (ClaimReturn) claimService.save(claimReturn);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public ClaimReturn collectClaimReturn(ClaimReturn claimReturn) {
        claimReturn.setReturnStatusType(ReturnStatusType.IN_COLLECT);
        return (ClaimReturn) claimService.save(claimReturn);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public ClaimReturn receiveClaimReturn(ClaimReturn claimReturn, ResponsibilityType responsibilityType) {
        claimReturn.setReturnStatusType(ReturnStatusType.IN_INSPECT);
        // The responsibility decided at receipt replaces the one set at request time.
        claimReturn.setResponsibilityType(responsibilityType);
        return (ClaimReturn) claimService.save(claimReturn);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public ClaimReturn rejectClaimReturn(ClaimReturn claimReturn) {
        claimReturn.setReturnStatusType(ReturnStatusType.REJECTED);
        return (ClaimReturn) claimService.save(claimReturn);
    }

    /**
     * Only returns can be checked; a null claim and cancel claims are rejected before the status
     * is compared.
     */
    @Override
    public void validateClaimStatus(Claim claim, ReturnStatusType statusType) throws WorkflowException {
        if (claim == null) {
            throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
        }
        // Cancel claims are always rejected here.
        if (claim.getClaimType().equals(ClaimType.CANCEL)) {
            throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_REQUEST);
        } else if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            // A return must be in exactly the expected status.
            if (!claimReturn.getReturnStatusType().equals(statusType)) {
                throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH);
            }
        } else {
            throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_REQUEST);
        }
    }

    private void validateTargetOrder(Order target) throws WorkflowException {
        /**
         * Claim 은 PlacedOrder 또는 ReplacedOrder 에 대해서만 생성할 수 있다.
         */
        boolean claimTarget = target instanceof ReplacedOrder || target instanceof PlacedOrder;
        if (!claimTarget) {
            throw new WorkflowException(WorkflowErrorType.INVALID_TARGET_ORDER);
        }
    }

    /**
     * Caller must pass a placed order or a replaced order; anything else fails at the cast.
     */
    private PlacedOrder getPlacedOrder(Order order) {
        return order instanceof PlacedOrder ? (PlacedOrder) order : ((ReplacedOrder) order).getParentOrder();
    }

    /**
     * Guards createReplacedOrder: placed orders pass unchecked, replaced orders must be the
     * latest, other order types are refused.
     */
    private void validate(Order order, Claim claim) {
        if (order instanceof PlacedOrder) {
            verifyFreshCheckoutOrder((PlacedOrder) order);
        } else if (order instanceof ReplacedOrder) {
            verifyLatestReplacedOrder(order, claim);
        } else {
            throw new UnsupportedOperationException("ReplacedOrder는 PlacedOrder 나 replacedOrder 를 통해서만 생성할 수 있습니다.");
        }
    }

    /**
     * A replaced order may be cloned only while no other active replaced order of the same parent
     * has a higher priority.
     */
    private void verifyLatestReplacedOrder(Order order, Claim claim) {
        if (order instanceof ReplacedOrder) {
            /**
             * Return 의 경우 만약 Claim 반품 처리의 마지막 단계라면, replaceOrder 는 Claimed 상태인
             * latestProcessed Order 를 통해서만 생성되어야 한다.
             */
            if (claim instanceof ClaimReturn && ((ClaimReturn) claim).isLastProcess()) {
                if (!((ReplacedOrder) order).getReplacedStatusType().equals(ReplacedStatusType.CLAIMED)) {
                    throw new UnsupportedOperationException(
                            "Return 의 최종 단계에서는 완료된 replacedOrder 를 통해서만 새로운 replacedOrder 생성할 수 있습니다. 현재 ReplacedOrderId : "
                                    + order.getId() + " ::: ClaimId : " + claim.getId());
                }
            }
            // Siblings are read from the parent placed order.
            PlacedOrder checkoutOrder = ((ReplacedOrder) order).getParentOrder();
            // The order's priority decides which version is the latest.
            Integer priority = ((Priority) order).getPriority();
            // Cancelled and archived versions do not count.
            for (ReplacedOrder replacedOrder : checkoutOrder.getReplacedOrders()) {
                if (!isAbnormalClaimed(replacedOrder.getReplacedStatusType())) {
                    // Example: cloning version 2 while an active version 3 exists throws.
                    if (!replacedOrder.getId().equals(order.getId()) && replacedOrder.getPriority().compareTo(priority) > 0) {
                        throw new UnsupportedOperationException(
                                "ReplacedOrder는 가장 최근의 replacedOrder 를 통해서만 생성할 수 있습니다. 현재 ReplacedOrderId : "
                                        + order.getId() + " ::: ClaimId : " + claim.getId());
                    }
                }
            }
        }
    }

    private void verifyFreshCheckoutOrder(PlacedOrder order) {
        /**
         * PlacedOrder 에 대해서는 별도의 검증을 수행하지 않는다.
         */
    }

    /**
     * True only for CANCELLED or ARCHIVED.
     */
    private boolean isAbnormalClaimed(ReplacedStatusType replacedStatusType) {
        return replacedStatusType.equals(ReplacedStatusType.CANCELLED) || replacedStatusType
                .equals(ReplacedStatusType.ARCHIVED);
    }

    /**
     * Resolves the configured status once and keeps it: the system property is preferred, the
     * injected name otherwise.
     */
    @Override
    public FulfillmentGroupStatusType getCancellableFulfillmentGroupStatusType() {
        // Later calls return the cached value.
        if (finalCancellableType != null) {
            return finalCancellableType;
        }
        // defaultString picks the injected name when the property resolves to null.
        finalCancellableType = (FulfillmentGroupStatusType) FulfillmentGroupStatusType
                .getInstance(FulfillmentGroupStatusType.class, StringUtils
                    .defaultString(BLCSystemProperty.resolveSystemProperty(CANCELLABLE_STATUS_TYPE_NAME),
                                   cancellableFulfillmentGroupStatusType));
        return finalCancellableType;
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void refineLatestVersionedOrder(ReplacedOrder replacedOrder, boolean lastClaim) {
        orderManagementDao.refineLatestVersionedOrder(replacedOrder, lastClaim);
    }

    @Override
    public int getRemainQuantity(FulfillmentGroupItem fgi) {
        // The original group item is found by clonedId, or by its own id when it is itself an
        // original.
        FulfillmentGroupItem originFgi = fulfillmentGroupService
                .findFulfillmentGroupItemById(fgi.getClonedId() != null ? fgi.getClonedId() : fgi.getId());
        int originQuantity = originFgi.getQuantity();
        // Claimed units are counted against the clonedId of the item passed in.
        int claimedQuantity = claimService.getClaimedQuantity(fgi.getClonedId());
        // The claimed count comes off the original quantity.
        return NumberUtil.safeSubtract(originQuantity, claimedQuantity);
    }

    /**
     * A group with no status counts as cancellable.
     */
    @Override
    public boolean isCancellableStatus(FulfillmentGroupStatusType status) {
        FulfillmentGroupStatusType cancellableType = getCancellableFulfillmentGroupStatusType();
        // Example: with REQUESTED configured, any status whose order is at or below REQUESTED's is
        // cancellable.
        return status == null || status.getOrder() <= cancellableType.getOrder();
    }

    /**
     * Builds the form for exchanging a returned item: checks order ownership and requested
     * quantity, then lists the product's sellable SKUs with the quantity available at the item's
     * location.
     */
    @Override
    public ExchangeFormDTO getExchangeFormDetail(Customer customer, String orderNumber, Long fulfillmentGroupItemId,
                                                 Integer quantity) throws WorkflowException {
        /**
         * 기본적인 primary & prerequired 정보를 취득한다.
         */
        CheckoutOrder order = orderService.findOrderByOrderNumber(orderNumber);
        // An unknown order number stops here.
        if (order == null) {
            throw new WorkflowException(WorkflowErrorType.NO_ORDER);
        }
        // Only the owner of the order may see the form.
        if (!customer.equals(order.getCustomer())) {
            throw new WorkflowException(WorkflowErrorType.NOT_OWNED_ORDER);
        }
        /**
         * replaced order 를 고려하여 RETURN 기준 Order 정보를 취득하고 해당 Order 로부터 반품대상 Item 을 확인한다.
         */
        ClaimRequestDTO request = new ClaimRequestDTO();
        request.setClaimType(ClaimType.RETURN.getType());
        Order targetOrder = getValidClaimTargetOrder(order, request);
        // The item must be in the target and hold at least the requested quantity.
        FulfillmentGroupItem item = getTargetFulfillmentGroupItem(targetOrder, fulfillmentGroupItemId, quantity);
        /**
         * 반품대상 상품의 판매가능한 SKU 목록을 가져온다.
         */
        Sku itemSku = orderItemService.getValidSkuFromOrderItem(item.getOrderItem());
        Product product = itemSku.getProduct();
        List<Sku> skus = product.getAllSellableSkus();
        if (CollectionUtils.isEmpty(skus)) {
            throw new WorkflowException(WorkflowErrorType.NOT_AVAILABLE_SKUS);
        }
        /**
         * Sku 정보와 Location 정보를 기반으로 현재 재고상태를 조회한다.
         */
        Location location = item.getFulfillmentGroup().getLocation();
        // No location on the group falls back to the default fulfillment location.
        if (location == null) {
            location = locationService.findDefaultFulfillmentLocation();
        }
        // Inventory is checked at the original group's location, or the default fulfillment
        // location when it has none, with its fulfillment type.
        InventoryActivityState context = new InventoryActivityState<>("exchangeReady", null).locationId(location.getId())
                .fulfillmentType(item.getFulfillmentGroup().getType());
        // Available quantities for all candidate SKUs come back in one map.
        Map<Sku, RequestInventoryDTO> inventories = inventoryService.retrieveQuantitiesAvailable(skus, context);
        // An empty map stops the form.
        if (MapUtils.isEmpty(inventories)) {
            throw new WorkflowException(WorkflowErrorType.INVENTORY_NOT_FOUND);
        }
        /**
         * 마지막으로 초기 교환양식에 대해 생성된 candidate 를 반환한다.
         */
        ExchangeFormDTO candidate = new ExchangeFormDTO().withOrderNumber(orderNumber)
                .withFulfillmentGroupItemId(fulfillmentGroupItemId)
                .withFulfillmentOptions(locationService.getCapableFulfillmentOptions(FulfillmentType.PHYSICAL_SHIP,
                                                                                      location.getId()));
        for (Sku sku : skus) {
            int quantityAvailable = 0;
            // ALWAYS_AVAILABLE SKUs are always choosable, with Integer.MAX_VALUE as their
            // quantity.
            if (sku.getInventoryType().equals(InventoryType.ALWAYS_AVAILABLE)) {
                quantityAvailable = Integer.MAX_VALUE;
            } else {
                // SKUs missing from the map get zero and are shown as not choosable.
                quantityAvailable = inventories.containsKey(sku)
                                    ? inventories.get(sku).getTotalQuantity().intValue()
                                    : 0;
            }
            // Each SKU is listed with its prices, option value and display data.
            ExchangeItemDTO itemDTO = new ExchangeItemDTO().withChoosable(quantityAvailable > 0)
                .withQuantity(quantityAvailable).withName(sku.getName()).withSkuId(sku.getId())
                .withSkuOptionValue(catalogDisplayService.getSkuOptionValue(sku))
                .withPrices(sku.getRetailPrice(), sku.getSalePrice())
                .withProductId(sku.getProductId()).withThumbnail(sku.getPrimaryAssetUrl())
                .withUpc(sku.getUpc()).withModel(sku.getModel()).withUrl(sku.getProductUrl());
            candidate.addCandidateItem(itemDTO);
        }
        return candidate;
    }

    /**
     * Creates an exchange order for an exchange return through its workflow; other returns get
     * null.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public ExchangeOrder createExchangeOrder(Order target, ClaimReturn claimReturn) throws WorkflowException {
        // Non-exchange returns produce no order.
        if (!claimReturn.isClaimExchange()) {
            return null;
        }
        ExchangeOrderRequest request = new ExchangeOrderRequest();
        request.setTarget(target);
        request.setClaimReturn(claimReturn);
        // The workflow's seed data carries the created order.
        ProcessContext<ExchangeOrderRequest> context = exchangeOrderCreateWorkflow.doActivities(request);
        return ((ExchangeOrderRequest) context.getSeedData()).getExchangeOrder();
    }

    @Override
    public boolean isUseProratedCalculator() {
        /**
         * refundCalculator 설정과 무관하게 proportion 계산기를 사용하도록 고정한다.
         */
        refundCalculator = PRORATED_CALCULATOR;
        // The cache is filled once; with refundCalculator set just above it is always true.
        if (useProratedCalculator == null) {
            useProratedCalculator = StringUtils.equalsIgnoreCase(refundCalculator, PRORATED_CALCULATOR);
        }
        return useProratedCalculator;
    }

    /**
     * Splits the order's payments over its group items and payment types, saving each group and
     * payment.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public void calculateProratedPayments(Order order, List<OrderPayment> payments) {
        // Nothing happens unless the prorated calculator is used.
        if (isUseProratedCalculator()) {
            // One calculator holds both the per-item and the per-payment splits.
            ProratedPaymentCalculator calculator = new ProratedPaymentCalculator(order, payments);
            for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    // Items are looked up by their own id.
                    ProratedPaymentDTO dto = calculator.getItemPayments().get(fgi.getId());
                    fgi.setProratedPayment(dto);
                    fgi.getFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType.ORDER_SUBMITTED);
                }
                // Each group is saved after all its items are updated.
                fulfillmentGroupService.save(fg);
            }
            for (OrderPayment payment : payments) {
                // Payments are matched by their payment type name.
                ProratedOrderPaymentDTO dto = calculator.getOrderPayments().get(payment.getType().getType());
                payment.setProratedOrderPayment(dto);
                orderPaymentService.save(payment);
            }
        }
    }

    /**
     * Returns the distinct detail types of an order item's group item details, in the order first
     * seen.
     */
    @Override
    public List<FulfillmentGroupItemDetailType> getFulfillmentGroupItemDetailTypes(Long orderItemId) {
        List<FulfillmentGroupItemDetail> items = fulfillmentGroupService
                .getFulfillmentGroupItemDetailsForOrderItem(orderItemId);
        List<FulfillmentGroupItemDetailType> types = new ArrayList<>();
        for (FulfillmentGroupItemDetail item : CollectionUtils.emptyIfNull(items)) {
            FulfillmentGroupItemDetailType type = item.getFulfillmentGroupItemDetailType();
            // Repeated types are added once.
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * Finds a group item of the target by its own id and checks it holds at least the requested
     * quantity.
     */
    private FulfillmentGroupItem getTargetFulfillmentGroupItem(Order targetOrder, Long fulfillmentGroupItemId, int quantity)
                                                                                                                             throws WorkflowException {
        FulfillmentGroupItem item = null;
        for (FulfillmentGroup fg : targetOrder.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgItem : fg.getFulfillmentGroupItems()) {
                // Matching is by id, not by clonedId.
                if (fgItem.getId().equals(fulfillmentGroupItemId)) {
                    item = fgItem;
                    // Too few units on the matched item throws NOT_ENOUGH_ITEM_QUANTITY.
                    if (fgItem.getQuantity() < quantity) {
                        throw new WorkflowException(WorkflowErrorType.NOT_ENOUGH_ITEM_QUANTITY);
                    }
                    break;
                }
            }
        }
        // No match throws NO_REQUEST_CLAIM_ITEM.
        if (item == null) {
            throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
        }
        return item;
    }

    /**
     * Resolves the step, checks authority when the step needs it, and returns the Processor bean
     * named after the step.
     */
    private Processor getClaimRequestProcessor(ClaimOperationRequest request) throws WorkflowException {
        ClaimProcessorType processorType = getClaimProcessorType(request);
        // Only steps that need CSR authority check roles.
        if (processorType.isRequiredCsrAuthority()) {
            checkClaimManagementAuthority();
        }
        // The bean name is the step's friendly type.
        return ApplicationContextHolder.getBean(processorType.getFriendlyType(), Processor.class);
    }

    /**
     * Throws NO_AUTHORITY_TO_PROCESS when the caller lacks the role the mode requires.
     */
    private void checkClaimManagementAuthority() throws WorkflowException {
        // CSR mode lets ROLE_CSR or ROLE_ADMIN through; otherwise only ROLE_ADMIN.
        if (useCsrMode) {
            if (!AuthorityUtil.hasRole("ROLE_CSR", "ROLE_ADMIN")) {
                throw new WorkflowException(WorkflowErrorType.NO_AUTHORITY_TO_PROCESS);
            }
        } else {
            if (!AuthorityUtil.hasRole("ROLE_ADMIN")) {
                throw new WorkflowException(WorkflowErrorType.NO_AUTHORITY_TO_PROCESS);
            }
        }
    }
}
