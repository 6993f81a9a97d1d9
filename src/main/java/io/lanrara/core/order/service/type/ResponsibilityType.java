package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Who is responsible for a claim. When the buyer is at fault the buyer bears the return
 * fulfillment fee; otherwise the seller does. AMBIGUITY is decided later by a CSR and is
 * treated as not the buyer's fault until then.
 */
public class ResponsibilityType extends EnumType<ResponsibilityType> {

    public static final ResponsibilityType CUSTOMER = new ResponsibilityType(10, "CUSTOMER", "Customer", "고객 귀책", "global.type.responsibility.type.customer", true);

    public static final ResponsibilityType SELLER = new ResponsibilityType(20, "SELLER", "Seller", "판매자 귀책", "global.type.responsibility.type.seller", false);

    /**
     * AMBIGUITY carries false, so until a CSR decides, the seller bears the return fulfillment
     * fee.
     */
    public static final ResponsibilityType AMBIGUITY = new ResponsibilityType(30, "AMBIGUITY", "Ambiguity", "귀책 불분명", "global.type.responsibility.type.ambiguity", false);

    private boolean buyerFault;

    public ResponsibilityType(int order, String type, String friendlyType, String description, String messageKey, boolean buyerFault) {
        super(order, type, friendlyType, description, messageKey);
        this.buyerFault = buyerFault;
    }

    /**
     * Only CUSTOMER answers true.
     */
    public boolean isBuyerFault() {
        return buyerFault;
    }
}
