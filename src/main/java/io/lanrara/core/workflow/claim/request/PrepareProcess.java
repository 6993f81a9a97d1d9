/*
 * Prepares a claim request in the cancel, return and estimation processors before later activities
 * read it. It first stores a refund estimate on the request and fails the workflow if the estimate
 * carries an error. Unless the request is only an estimate, a non-cancel claim then gets a return
 * address and, for an exchange, an exchange address. When the request gives no return address, one
 * is looked up from the order's fulfillment groups. If none is found, a WorkflowException with
 * ADDRESS_IS_NEEDED stops the workflow.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.List;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(
        value = "prepareProcessActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "cancelRequestProcessor",
                        priority = 200),
                @RegisterActivity.Activity(
                        processor = "returnRequestProcessor",
                        priority = 200),
                @RegisterActivity.Activity(
                        processor = "estimationProcessor",
                        priority = 200)
        })
public class PrepareProcess extends AbstractClaimActivity {
    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        ClaimOperationRequest request = context.getSeedData();

        setEstimateRefundDTO(request);

        // Requests flagged as estimates skip address resolution and leave with only the refund
        // estimate set.
        if (!request.getClaimRequest().getClaimRequestDTO().getEstimate()) {
            setDefaultReturnLocationIfNeeded(request);
        }

        return context;
    }

    protected void setEstimateRefundDTO(ClaimOperationRequest request) throws WorkflowException {
        EstimateRefundDTO estimateRefundDTO =
                orderManagementService.simulateRefundAmount(request.getPlacedOrder(), request.getClaimRequest());

        // A null error object counts as success; only an error whose isError() is true aborts, and
        // in that case nothing is stored on the request.
        if (estimateRefundDTO.getError() != null && estimateRefundDTO.getError().isError()) {
            throw new WorkflowException(estimateRefundDTO.getError());
        }

        request.setEstimateRefundDTO(estimateRefundDTO);
    }

    protected void setDefaultReturnLocationIfNeeded(ClaimOperationRequest request) throws WorkflowException {
        // ClaimCancel 과 달리 반품의 경우 front-end 에서 반품 주소를 설정하지만
        // administration 이나 어쩔수 없는 상황에서 주소를 명시하지 않고 반품하는 경우
        // 반품 시 설정된 주소가 없는 경우에는 가장 근접한 주소를 찾아서 선처리
        if (!(request.getClaimRequest().getClaimRequestDTO().getClaimType().equals(ClaimType.CANCEL))) {
            Address address = request.getClaimRequest().getClaimRequestDTO().getAddress();
            // An address object that is present but has hasAddress() false is treated like a
            // missing one and cleared, so the lookups below start from null.
            if (address == null || !address.hasAddress()) {
                address = null;
                // For an entire-order claim the address comes from the newest version of the
                // order. That is the origin placed order's latest replaced order if one exists,
                // otherwise the placed order itself, and the first fulfillment group there that
                // has an address is used.
                if (request.getClaimRequest().getClaimRequestDTO().isEntire()) {
                    String orderNumber = request.getClaimRequest().getClaimRequestDTO().getOrderNumber();
                    Order order = orderService.findOrderByOrderNumber(orderNumber);

                    // claimable order 의 경우 Replaced order 에서 반품신청의 경우 주소정보가 없을 수 있으므로
                    // origin placedorder 에서 가져오도록 처리
                    PlacedOrder po = order.getOriginPlacedOrder();
                    ReplacedOrder ro = po.getLatestReplacedOrder();
                    if (ro != null) {
                        order = ro;
                    } else {
                        order = po;
                    }

                    for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                        if (fg.getAddress() != null) {
                            address = fg.getAddress();
                            break;
                        }
                    }
                } else {
                    List<ClaimItemRequestDTO> claimItems = request.getClaimRequest().getClaimRequestDTO().getClaimItems();

                    // For a partial claim, each selected item's own fulfillment group is checked
                    // in request order, and the first address found wins.
                    for (ClaimItemRequestDTO item : claimItems) {
                        Long fgiId = item.getFulfillmentGroupItemId();
                        FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
                        if (fgi.getFulfillmentGroup().getAddress() != null) {
                            address = fgi.getFulfillmentGroup().getAddress();
                            break;
                        }
                    }

                    // The fallback scans every fulfillment group of the first selected item's
                    // order. Items whose own groups have no address still resolve if that order
                    // has another group with one. This relies on the request holding at least one
                    // claim item.
                    if (address == null) {
                        // 그래도 찾을 수 없는 경우
                        // 선택한 아이템중 첫번째 아이템의 주문에서 주소 획득
                        Long fgiId = claimItems.get(0).getFulfillmentGroupItemId();
                        FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
                        Order order = fgi.getFulfillmentGroup().getOrder();

                        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                            if (fg.getAddress() != null) {
                                address = fg.getAddress();
                                break;
                            }
                        }
                    }
                }

                if (address == null) {
                    throw new WorkflowException(WorkflowErrorType.ADDRESS_IS_NEEDED);
                } else {
                    // The request receives address.clone() rather than the Address object found on
                    // the order or fulfillment group.
                    Address clonedAddress = address.clone();
                    request.getClaimRequest().getClaimRequestDTO().setAddress(clonedAddress);
                }
            }

            if (request.getClaimRequest().getClaimRequestDTO().isExchangeClaim()) {

                Address exchangeAddress = request.getClaimRequest().getClaimRequestDTO().getExchangeAddress();
                // Here address is not null: it is either the usable address from the request or
                // one resolved above, because the lookup throws otherwise. A missing or empty
                // exchange address defaults to a clone of it.
                if (exchangeAddress == null || !exchangeAddress.hasAddress()) {
                    exchangeAddress = address.clone();
                    request.getClaimRequest().getClaimRequestDTO().setExchangeAddress(exchangeAddress);
                }
            }
        }
    }
}
