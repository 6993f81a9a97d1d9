// Stand-in for the framework's offer types: written from how this code calls it.
package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The time zone the offer dates are read in.
 */
public class OfferTimeZoneType extends EnumType<OfferTimeZoneType> {

    public static final OfferTimeZoneType SERVER = new OfferTimeZoneType(10, "SERVER", "Server", "Server", "global.type.offerTimeZoneType.server");
    public static final OfferTimeZoneType APPLICATION = new OfferTimeZoneType(20, "APPLICATION", "Application", "Application", "global.type.offerTimeZoneType.application");
    public static final OfferTimeZoneType UTC = new OfferTimeZoneType(30, "UTC", "UTC", "UTC", "global.type.offerTimeZoneType.utc");

    public OfferTimeZoneType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
