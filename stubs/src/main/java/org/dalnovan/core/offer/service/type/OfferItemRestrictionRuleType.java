// Stand-in for the framework's offer types: written from how this code calls it.
package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Whether items used by an offer may also qualify or be targeted by other offers.
 */
public class OfferItemRestrictionRuleType extends EnumType<OfferItemRestrictionRuleType> {

    public static final OfferItemRestrictionRuleType NONE = new OfferItemRestrictionRuleType(10, "NONE", "None", "None", "global.type.offerItemRestrictionRuleType.none");
    public static final OfferItemRestrictionRuleType QUALIFIER = new OfferItemRestrictionRuleType(20, "QUALIFIER", "Qualifier Only", "Qualifier only", "global.type.offerItemRestrictionRuleType.qualifier");
    public static final OfferItemRestrictionRuleType TARGET = new OfferItemRestrictionRuleType(30, "TARGET", "Target Only", "Target only", "global.type.offerItemRestrictionRuleType.target");
    public static final OfferItemRestrictionRuleType QUALIFIER_TARGET = new OfferItemRestrictionRuleType(40, "QUALIFIER_TARGET", "Qualifier And Target", "Qualifier and target", "global.type.offerItemRestrictionRuleType.qualifier_target");

    public OfferItemRestrictionRuleType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
