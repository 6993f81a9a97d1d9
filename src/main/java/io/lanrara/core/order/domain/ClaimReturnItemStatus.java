package io.lanrara.core.order.domain;

import io.lanrara.core.order.service.type.ReturnItemStatusType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One step of what happened to a quantity of a returned item when it was received or inspected.
 * A claim item keeps every step, so the whole history of the item stays visible.
 */
public interface ClaimReturnItemStatus extends Serializable {

    Long getId();

    void setId(Long id);

    ClaimItem getClaimItem();

    void setClaimItem(ClaimItem claimItem);

    ReturnItemStatusType getReturnItemStatusType();

    void setReturnItemStatusType(ReturnItemStatusType returnItemStatusType);

    /**
     * The share of the claim item's quantity recorded in this step. For example, 3 returned units
     * may be recorded as 2 and 1 in separate steps.
     */
    Integer getQuantity();

    void setQuantity(Integer quantity);

    String getMessage();

    void setMessage(String message);

    LocalDateTime getCreatedDate();

    void setCreatedDate(LocalDateTime createdDate);
}
