package io.lanrara.core.order.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.ExchangeFormDTO;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 오더 관리 서비스로 클레임, 환불, 교환, 반품 등에 관련된 사항을 처리합니다.
 */
public interface OrderManagementService {

    /**
     * Decides cancellability over the whole list of fulfillment groups passed in.
     */
    public boolean isCancellable(List<FulfillmentGroup> fulfillmentGroups);

    public Integer getReturnableDaysAfterDelivered();

    /**
     * 상품 주문에 대해서 얼마의 환불이 가능하다고 보고 있는지 리턴합니다.
     *
     * @param placedOrder
     * @return
     */
    public EstimateRefundDTO simulateRefundAmount(PlacedOrder placedOrder, ClaimRequest claimRequest);

    /**
     * ReplacedOrder 물리적 저장공간에서 아카이빙합니다.
     *
     * @param replacedOrder
     */
    public void archive(ReplacedOrder replacedOrder);

    /**
     * Archived 된 ReplacedOrder를 되돌립니다.
     *
     * @param replacedOrder
     * @param replacedStatusType
     */
    public void unArchive(ReplacedOrder replacedOrder, ReplacedStatusType replacedStatusType);

    /**
     * 주문 후 주문 수정에 사용할 주문을 생성합니다.
     *
     * @param order
     * @return
     */
    public ReplacedOrder createReplacedOrder(Order order, ClaimCancel claimCancelOrder, ClaimRequest claimRequest) throws PricingException, WorkflowException;


    /**
     * Main claim entry point. Workflow failures surface as WorkflowException rather than as a
     * return value.
     */
    public ClaimResultDTO performClaimProcess(Order order, ClaimRequestDTO claimRequestDTO) throws WorkflowException;

    public ClaimReturn submitClaimReturn(ClaimOperationRequest claimOperationRequest) throws WorkflowException;

    public Claim createClaim(Order order, ClaimOperationRequest claimOperationRequest) throws WorkflowException;

    /**
     * 기존 주문 클레임 환불에 사용했던 결제 정보 및 Refund Payment 아카이빙
     *
     * @param claim
     */
    public void archive(Claim claim);

    /**
     * The cancel, approve, collect and receive transitions of a return can fail with
     * WorkflowException. Reject declares no checked exception.
     */
    public ClaimReturn cancelClaimReturn(ClaimReturn claimReturn) throws WorkflowException;

    public ClaimReturn approveClaimReturn(ClaimReturn claimReturn) throws WorkflowException;

    public ClaimReturn collectClaimReturn(ClaimReturn claimReturn) throws WorkflowException;

    public ClaimReturn receiveClaimReturn(ClaimReturn claimReturn, ResponsibilityType responsibilityType) throws WorkflowException;

    public ClaimReturn rejectClaimReturn(ClaimReturn claimReturn);

    /**
     * Throws WorkflowException when the claim's state does not fit the given return status.
     */
    public void validateClaimStatus(Claim claim, ReturnStatusType claimType) throws WorkflowException;

    public FulfillmentGroupStatusType getCancellableFulfillmentGroupStatusType();

    /**
     * checkArchived controls whether archived state is taken into account while refining the
     * replaced order.
     */
    public void refineLatestVersionedOrder(ReplacedOrder replacedOrder, boolean checkArchived);

    public int getRemainQuantity(FulfillmentGroupItem orderedItem);

    public boolean isCancellableStatus(FulfillmentGroupStatusType fulfillmentGroupStatusType);

    /**
     * ReplacedOrder 에서 claimNumber 에 해당하는 결제정보를 수집하기 위한 ExchangeForm을 수집하기 위함
     *
     * @param currentCustomer
     * @param claimNumber
     * @param orderId
     * @param fulfillGroupItemQuantity
     * @return
     */
    public ExchangeFormDTO getExchangeFormDetail(org.dalnovan.profile.core.domain.Customer currentCustomer, String claimNumber, Long orderId, Integer fulfillGroupItemQuantity) throws WorkflowException;

    /**
     * 주어진 리턴 정보로부터 교환 주문을 만듭니다.
     * 교환 주문은 기존 주문을 대체하지 않습니다.
     *
     * @param order
     * @param claimReturn
     * @return
     */
    public ExchangeOrder createExchangeOrder(Order order, ClaimReturn claimReturn) throws WorkflowException;

    /**
     * Prorated
     *
     * @return
     */
    public boolean isUseProratedCalculator();

    /**
     * 이미 결제한 금액들 분납비율 만큼 재 환산해준다.
     * @param order
     * @param payments
     */
    public void calculateProratedPayments(Order order, List<OrderPayment> payments);

    public List<FulfillmentGroupItemDetailType> getFulfillmentGroupItemDetailTypes(Long orderId);
}
