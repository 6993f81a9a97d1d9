// Stand-in for the framework's order types: written from how this code calls it.
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How a fulfillment group is fulfilled: whether it needs an address (shippable) and whether it is
 * fulfilled from a stated location (explicit location).
 */
public class FulfillmentType extends EnumType<FulfillmentType> {

    public static final FulfillmentType PHYSICAL_SHIP = new FulfillmentType(10, "PHYSICAL_SHIP", "Physical Ship", "Ship", "global.type.fulfillmentType.physical_ship", true, true);
    public static final FulfillmentType PHYSICAL_PICKUP = new FulfillmentType(20, "PHYSICAL_PICKUP", "Physical Pickup", "Pickup", "global.type.fulfillmentType.physical_pickup", false, true);
    public static final FulfillmentType PHYSICAL_PICKUP_OR_SHIP = new FulfillmentType(30, "PHYSICAL_PICKUP_OR_SHIP", "Physical Pickup or Ship", "Pickup or ship", "global.type.fulfillmentType.physical_pickup_or_ship", true, true);
    public static final FulfillmentType DIGITAL = new FulfillmentType(40, "DIGITAL", "Digital", "Digital", "global.type.fulfillmentType.digital", false, false);
    public static final FulfillmentType GIFT_CARD = new FulfillmentType(50, "GIFT_CARD", "Gift Card", "Gift card", "global.type.fulfillmentType.gift_card", false, false);

    protected boolean shippable;
    protected boolean explicitLocation;

    public FulfillmentType(int order, String type, String friendlyType, String description, String messageKey, boolean shippable, boolean explicitLocation) {
        super(order, type, friendlyType, description, messageKey);
        this.shippable = shippable;
        this.explicitLocation = explicitLocation;
    }

    public boolean isShippable() {
        return shippable;
    }

    public boolean isExplicitLocation() {
        return explicitLocation;
    }
}
