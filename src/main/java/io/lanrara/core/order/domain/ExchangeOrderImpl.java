/*
 * Adds to a placed order the claim return that produced it and an exchange status, stored in its
 * own joined table T_ORDER_EXCHANGE. The status is held as a string code and converted through
 * EnumTypeUtil in both directions, and through ExchangeOrder, getDiscountable always returns
 * false.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;

/**
 * The merge override keyed by an empty property name sets the readOnly presentation property to
 * true.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_EXCHANGE")
@AdminPresentationClass(friendlyName = "CheckoutOrderImpl")
@Description(name = "교환 주문", comment = "교환 Claim 을 통해 생성된 교환 주문")
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "", mergeEntries =
        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
public class ExchangeOrderImpl extends PlacedOrderImpl implements ExchangeOrder {

    // Many exchange orders can point at one claim return through CLAIM_ID; the admin lookup shows
    // the claim's claimNumber instead of its id.
    @ManyToOne(targetEntity = ClaimReturnImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @IndexField
    @Description(name = "교환 Claim", comment = "이 교환 주문을 생성한 ClaimReturn.id")
    @AdminPresentation(friendlyName = "ClaimReturnImpl", order = 300, prominent = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "claimNumber")
    protected ClaimReturn claimReturn;

    // Integer.MIN_VALUE is the smallest possible group order, so Group_Status sorts before any
    // group with a higher order value.
    @Column(name = "EXCHANGE_STATUS")
    @AdminPresentation(
            friendlyName = "ExchangeOrderImpl_ExchangeOrderStatusType",
            broadleafEnumeration = "io.lanrara.core.order.service.type.ExchangeOrderStatusType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            prominent = true,
            gridOrder = 100,
            order = 100,
            group = @AdminPresentationGroup(name = "Group_Status", order = Integer.MIN_VALUE)
    )
    protected String exchangeOrderStatusType;

    @Override
    public ExchangeOrderStatusType getExchangeOrderStatusType() {
        // Uses the two-argument EnumTypeUtil.getEnumType with no default value, unlike
        // ClaimReasonImpl, so what a null code yields is left to EnumTypeUtil.
        return EnumTypeUtil.getEnumType(ExchangeOrderStatusType.class, exchangeOrderStatusType);
    }

    @Override
    public void setExchangeOrderStatusType(final ExchangeOrderStatusType exchangeOrderStatusType) {
        // EnumTypeUtil.getType derives the stored code here, in place of the explicit null branch
        // that ClaimReasonImpl writes out.
        this.exchangeOrderStatusType = EnumTypeUtil.getType(exchangeOrderStatusType);
    }

    @Override
    public ClaimReturn getClaimReturn() {
        return claimReturn;
    }

    @Override
    public void setClaimReturn(final ClaimReturn claimReturn) {
        this.claimReturn = claimReturn;
    }
}
