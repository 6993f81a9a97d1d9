package io.lanrara.core.order.service.type;

/**
 * A state that tells whether the quantity of an item in that state still counts as remaining
 * (not claimed).
 */
public interface RemainQuantityCountable {

    /**
     * True keeps the item's quantity in the remaining count; false counts it as claimed.
     */
    boolean isRemainQuantityCountable();
}
