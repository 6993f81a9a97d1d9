/*
 * Carries the input, working objects and outcome of one claim workflow run: the placed order,
 * claim, target order, request DTO and refund estimate go in, and the result, error and any
 * created replacement order come out. Lombok generates getters and setters, and each with method
 * sets one field and returns this for chaining. The refund estimate, attributes, result and error
 * start non-null.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.core.order.domain.Order;

@Getter @Setter
public class ClaimOperationRequest implements ResponseHolder {

    protected PlacedOrder placedOrder;
    protected Claim claim;

    /**
     * any order that involved in claim operation ..
     */
    protected Order target;

    /**
     * created order when replace operation executed.
     */
    protected ReplacedOrder createdReplacedOrder;

    protected ClaimRequest claimRequest;
    protected EstimateRefundDTO estimateRefundDTO = new EstimateRefundDTO();

    protected Map<String, Object> attributes = new HashMap<String, Object>();

    protected ClaimResultDTO result = new ClaimResultDTO();
    protected ErrorDTO error = new ErrorDTO();

    /**
     * If result was set to null, each call returns a fresh empty ClaimResultDTO that is not
     * stored, so changes made to it are not kept.
     */
    public ClaimResultDTO getResult() {
        return result == null ? new ClaimResultDTO() : result;
    }

    /**
     * Recreates the map if a setter left it null; a repeated key replaces the earlier value.
     */
    public ClaimOperationRequest addAttribute(String key, Object value) {
        if (attributes == null) attributes = new HashMap<String, Object>();
        attributes.put(key, value);
        return this;
    }

    public ClaimOperationRequest withPlacedOrder(PlacedOrder order) {
        this.placedOrder = order;return this;
    }

    public ClaimOperationRequest withClaim(Claim claim) {
        this.claim = claim;return this;
    }

    public ClaimOperationRequest withTarget(Order target) {
        this.target = target;return this;
    }

    public ClaimOperationRequest withClaimRequest(ClaimRequest claimRequest){
        this.claimRequest = claimRequest; return this;
    }

    public ClaimOperationRequest withEstimateRefundDTO(EstimateRefundDTO estimateRefundDTO){
        this.estimateRefundDTO = estimateRefundDTO; return this;
    }
}
