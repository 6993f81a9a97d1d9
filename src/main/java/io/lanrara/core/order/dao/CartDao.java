package io.lanrara.core.order.dao;

/**
 * Data access for carts: version codes that change whenever a cart (or one of its fulfillment
 * groups) changes, so a cached cart view can be checked against the stored cart.
 */
public interface CartDao {
	String getCartVersionCode(Long orderId);
	/**
	 * Covers one fulfillment group only, so changes elsewhere in the cart leave this code
	 * unchanged.
	 */
	String getCartFulfillmentGroupVersionCode(Long fulfillmentGroupId);
}
