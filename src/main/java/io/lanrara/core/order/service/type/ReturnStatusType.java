/*
 * Defines the statuses of a return request as EnumType constants. Each names the ItemStatusType
 * its items map to and carries three flags: remainQuantityCountable, refunded and terminated.
 * getRemainQuantityCountableTypes scans every registered ReturnStatusType through
 * EnumType.getTypes and keeps the countable ones. getRemainQuantityCountables turns that result
 * into type codes cached in a static list once it is non-empty. isRemainQuantityCountable exposes
 * the same flag to code that works through RemainQuantityCountable.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ReturnStatusType extends EnumType<ReturnStatusType> implements RemainQuantityCountable {

    /**
     * Filled lazily by getRemainQuantityCountables and handed back itself rather than a copy, so
     * every caller shares this one list.
     */
    private static final List<String> REMAIN_QUANTITY_COUNTABLE_TYPES = new ArrayList<>();

    /**
     * The eight-argument constructor leaves terminated false. Only CANCELLED, REJECTED and
     * ARCHIVED use the nine-argument form with terminated true, and those three are also the only
     * constants with remainQuantityCountable true.
     */
    public static final ReturnStatusType REQUESTED = new ReturnStatusType(10, "REQUESTED", "Requested", "반품 신청", "global.type.return.status.type.requested", false, ItemStatusType.RETURN_REQUEST, false);

    public static final ReturnStatusType APPROVED = new ReturnStatusType(20, "APPROVED", "Approved", "반품 신청 확인", "global.type.return.status.type.approved", false, ItemStatusType.RETURNING, false);

    public static final ReturnStatusType IN_COLLECT = new ReturnStatusType(30, "IN_COLLECT", "In Collect", "반품 수거 중", "global.type.return.status.type.in.collect", false, ItemStatusType.RETURNING, false);

    public static final ReturnStatusType IN_INSPECT = new ReturnStatusType(40, "IN_INSPECT", "In Inspect", "반품 상품 확인 중", "global.type.return.status.type.in.inspect", false, ItemStatusType.RETURNING, false);

    /**
     * refunded is true only for REFUNDED, TRANS_EXCHANGE and PAYMENT_REQUIRED.
     */
    public static final ReturnStatusType REFUNDED = new ReturnStatusType(50, "REFUNDED", "Refunded", "환불 완료", "global.type.return.status.type.refunded", false, ItemStatusType.RETURNED, true);

    public static final ReturnStatusType CANCELLED = new ReturnStatusType(60, "CANCELLED", "Cancelled", "반품 취소", "global.type.return.status.type.cancelled", true, ItemStatusType.RETURN_CANCELLED, false, true);

    public static final ReturnStatusType TRANS_EXCHANGE = new ReturnStatusType(70, "TRANS_EXCHANGE", "Transition exchange order", "교환으로 전환", "global.type.return.status.type.trans.exchange", false, ItemStatusType.NOT_AVAILABLE, true);

    public static final ReturnStatusType REJECTED = new ReturnStatusType(80, "REJECTED", "Rejected", "반품 요청 거절", "global.type.return.status.type.rejected", true, ItemStatusType.NOT_RETURNABLE, false, true);

    /**
     * CSR 담당자가 수기로 처리하는 반품 요청으로 CS 담당자가 수동으로만 처리해야 하기 때문에 반품처리를 할 수 없도록 한다.
     */
    public static final ReturnStatusType CSR_OWNED = new ReturnStatusType(90, "CSR_OWNED", "CSR Owned", "CS 담당자 처리 중", "global.type.return.status.type.csr.owned", false, ItemStatusType.NOT_AVAILABLE, false);

    public static final ReturnStatusType ARCHIVED = new ReturnStatusType(100, "ARCHIVED", "Archived", "삭제됨", "global.type.return.status.type.archived", true, ItemStatusType.NOT_AVAILABLE, false, true);

    /**
     * PAYMENT_REQUIRED maps items to ItemStatusType.IN_PROCESS, which has all three item flags
     * false.
     */
    public static final ReturnStatusType PAYMENT_REQUIRED = new ReturnStatusType(200, "PAYMENT_REQUIRED", "Required pay a claim charge fee", "교환 비용 청구", "global.type.return.status.type.required.payment", false, ItemStatusType.IN_PROCESS, true);

    private boolean remainQuantityCountable;
    private boolean refunded;
    private boolean terminated;
    private ItemStatusType itemStatusType;

    public ReturnStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean remainQuantityCountable, ItemStatusType itemStatusType, boolean refunded) {
        super(order, type, friendlyType, description, messageKey);
        this.remainQuantityCountable = remainQuantityCountable;
        this.itemStatusType = itemStatusType;
        this.refunded = refunded;
    }

    /**
     * Repeats the eight-argument body and adds terminated, so a new field must be assigned in both
     * constructors.
     */
    public ReturnStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean remainQuantityCountable, ItemStatusType itemStatusType, boolean refunded, boolean terminated) {
        super(order, type, friendlyType, description, messageKey);
        this.remainQuantityCountable = remainQuantityCountable;
        this.itemStatusType = itemStatusType;
        this.refunded = refunded;
        this.terminated = terminated;
    }

    /**
     * Builds a new list on every call by casting each entry of
     * EnumType.getTypes(ReturnStatusType.class) to ReturnStatusType. With the constants here the
     * result holds CANCELLED, REJECTED and ARCHIVED, in the order getTypes yields them.
     */
    public static List<ReturnStatusType> getRemainQuantityCountableTypes() {
        List<ReturnStatusType> countable = new ArrayList<>();
        List<EnumType> types = getTypes(ReturnStatusType.class);
        for (EnumType type : types) {
            if (((ReturnStatusType)type).isRemainQuantityCountable()) {
                countable.add((ReturnStatusType)type);
            }
        }
        return countable;
    }

    public static List<String> getRemainQuantityCountables() {
        // The cache is reused only once it is non-empty; if no type were countable, every call
        // would rescan and return the same empty list.
        if (CollectionUtils.isNotEmpty(REMAIN_QUANTITY_COUNTABLE_TYPES))
            return REMAIN_QUANTITY_COUNTABLE_TYPES;
        // Collects the type strings, which for the current constants are "CANCELLED", "REJECTED"
        // and "ARCHIVED".
        List<ReturnStatusType> countable = getRemainQuantityCountableTypes();
        for (ReturnStatusType type : countable) {
            if (type.isRemainQuantityCountable()) {
                REMAIN_QUANTITY_COUNTABLE_TYPES.add(type.getType());
            }
        }
        return REMAIN_QUANTITY_COUNTABLE_TYPES;
    }

    /**
     * Implements RemainQuantityCountable by returning the flag set in the constructor;
     * getRemainQuantityCountableTypes filters on this same value.
     */
    @Override
    public boolean isRemainQuantityCountable() {
        return remainQuantityCountable;
    }

    public boolean isRefunded() {
        return refunded;
    }

    /**
     * True only for instances built with the nine-argument constructor and terminated set; for the
     * constants here that is CANCELLED, REJECTED and ARCHIVED.
     */
    public boolean isTerminated() {
        return terminated;
    }

    public ItemStatusType getItemStatusType() {
        return itemStatusType;
    }

}
