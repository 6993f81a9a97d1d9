/*
 * Gives the state of an order version that a cancel claim replaced: claimed, cancelled or
 * archived, ordered 10, 20 and 30. Each constant hands its sort order, codes, labels and message
 * key to EnumType.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * State of a replaced (versioned) order made by a cancel claim.
 */
public class ReplacedStatusType extends EnumType<ReplacedStatusType> {

    /**
     * CLAIMED is the first state, ordered before CANCELLED and ARCHIVED.
     */
    public static final ReplacedStatusType CLAIMED = new ReplacedStatusType(10, "CLAIMED", "Claimed", "클레임 처리됨", "global.type.replaced.status.type.claimed");

    public static final ReplacedStatusType CANCELLED = new ReplacedStatusType(20, "CANCELLED", "Cancelled", "취소됨", "global.type.replaced.status.type.cancelled");

    public static final ReplacedStatusType ARCHIVED = new ReplacedStatusType(30, "ARCHIVED", "Archived", "삭제됨", "global.type.replaced.status.type.archived");

    public ReplacedStatusType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
