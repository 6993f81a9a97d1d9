/*
 * JPA entity that persists the checkout-specific part of a placed order in T_ORDER_CHECKOUT,
 * extending PlacedOrderImpl. Type-valued properties are kept as string codes in their columns and
 * turned back into type instances in the getters, while parameters and the checkout date are plain
 * values. The entity also carries named queries that find a customer's submitted orders containing
 * a given SKU and bulk-update a checkout order's status or latest-version flag.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.CheckoutCreateType;
import io.lanrara.core.order.service.type.FirstBuyType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.common.presentation.override.PropertyType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_CHECKOUT")
@AdminPresentationClass(friendlyName = "CheckoutOrderImpl")
@Description(name = "결제된 주문", comment = "고객이 주문서를 통해 주문한 경우 Order 를 확장한 CheckoutOrder 에 결제 주문 관련 정보를 저장한다. CheckoutOrder 는 취소나 반품 등의 하위 Claim 정보를 관리한다.")
@AdminPresentationMergeOverrides(
        value = {
                @AdminPresentationMergeOverride(name = StringUtils.EMPTY, mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.READONLY, booleanOverrideValue = true)
                })
        }
)
@NamedQueries({
        // Finds orders of :CUSTOMER_ID that hold :SKU_ID, have status SUBMITTED and a checkout
        // date in the half-open range from :AVAILABLE_AT inclusive to :AVAILABLE_UNTIL exclusive,
        // so a checkout exactly at AVAILABLE_UNTIL is left out; the _WITHOUT_DATE variant drops
        // the date conditions. The two update queries are JPQL bulk updates, which write straight
        // to the database and do not change entities already loaded in the persistence context.
        @NamedQuery(name = "BC_CHECKOUT_RESTRICTION", query = "select item.order from org.dalnovan.core.order.domain.DiscreteOrderItem item "
                + ", org.dalnovan.core.order.domain.Order o where item.order.id = o.id  and "
                + " o.customer.id = :CUSTOMER_ID  and item.sku.id = :SKU_ID and (o.status = 'SUBMITTED') and o.checkoutDate is not null and o.checkoutDate >= :AVAILABLE_AT and o.checkoutDate < :AVAILABLE_UNTIL"),
        @NamedQuery(name = "BC_CHECKOUT_RESTRICTION_WITHOUT_DATE", query = "select item.order from org.dalnovan.core.order.domain.DiscreteOrderItem item "
                + ", org.dalnovan.core.order.domain.Order o  where item.order.id = o.id "
                + "         and  o.customer.id = :CUSTOMER_ID "
                + "        and item.sku.id = :SKU_ID        and (o.status = 'SUBMITTED')"),

        @NamedQuery(name = "RCM_CHECKOUT_REFINE_LATEST_VERSIONED", query = "update io.lanrara.core.order.domain.CheckoutOrder co set co.latestVersionedOrder = false where co.id = :CHECKOUT_ORDER_ID"),
        @NamedQuery(name = "RCM_CHECKOUT_REFINE_CANCELLED", query = "update io.lanrara.core.order.domain.CheckoutOrder co set co.status = 'CANCELLED' where co.id = :CHECKOUT_ORDER_ID")
})
public class CheckoutOrderImpl extends PlacedOrderImpl implements CheckoutOrder {

    // Holds the code of a CheckoutCreateType, not the type itself; the composite index covers this
    // column together with CHECKOUT_PARAMS, so lookups filtering on the type, or on type and
    // parameters, can use it.
    @Column(name = "CHECKOUT_CREATE_TYPE")
    @IndexField(columnList = "CHECKOUT_CREATE_TYPE, CHECKOUT_PARAMS")
    @AdminPresentation(excluded = true, friendlyName = "CheckoutOrderImpl_CheckoutCreatedType", helpText = "CheckoutOrderImpl_CheckoutCreatedType_HelpText")
    protected String checkoutCreatedType;

    @Column(name = "CHECKOUT_FIRST_BUY_TYPE")
    @AdminPresentation(friendlyName = "CheckoutOrderImpl_FirstBuyType", readOnly = true, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group", order = 1),
            order = 1000, broadleafEnumeration = "io.lanrara.core.order.service.type.FirstBuyType")
    protected String firstBuyType;

    @Column(name = "CHECKOUT_PARAMS")
    @AdminPresentation(excluded = true, friendlyName = "CheckoutOrderImpl_CheckoutParameters", helpText = "CheckoutOrderImpl_CheckoutParameters_HelpText")
    protected String checkoutParameters;

    @Column(name = "CHECKOUT_DATE")
    @AdminPresentation(friendlyName = "OrderImpl_CheckoutDate", group = @AdminPresentationGroup(name = "CheckoutOrderImpl_Checkout_Group", order = 1), order = 9000)
    protected LocalDateTime checkoutDate;

    @Override
    public CheckoutCreateType getCheckoutCreatedType() {
        // A null column reads as CART; otherwise the stored code is resolved to its
        // CheckoutCreateType instance.
        return checkoutCreatedType == null ? CheckoutCreateType.CART : (CheckoutCreateType) CheckoutCreateType.getInstance(CheckoutCreateType.class, checkoutCreatedType);
    }

    @Override
    public void setCheckoutCreatedType(CheckoutCreateType checkoutCreatedType) {
        // Null is normalised to CART's code, matching the getter's default for an empty column.
        if (checkoutCreatedType == null) {
            this.checkoutCreatedType = CheckoutCreateType.CART.getType();
        } else {
            this.checkoutCreatedType = checkoutCreatedType.getType();
        }
    }

    @Override
    public FirstBuyType getFirstBuyType() {
        // Resolves the stored code through EnumTypeUtil; the setter below stores the code
        // EnumTypeUtil.getType derives, so the two conversions must stay symmetric.
        return (FirstBuyType) EnumTypeUtil.getEnumType(FirstBuyType.class, firstBuyType);
    }

    @Override
    public void setFirstBuyType(FirstBuyType firstBuyType) {
        this.firstBuyType = EnumTypeUtil.getType(firstBuyType);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Extends the parent hash with updatedAt, checkoutNumber and deviceType, each null adding
        // 0: with a parent hash of 7 and all three null, the result is ((7*31)*31)*31 = 208537.
        // Because updatedAt is included, changing it changes the hash, so an instance should not
        // have it changed while held in a hash-based set or map.
        int result = super.hashCode();
        final LocalDateTime updatedAt = getUpdatedAt();
        result = prime * result + (updatedAt == null ? 0 : updatedAt.hashCode());
        result = prime * result + (checkoutNumber == null ? 0 : checkoutNumber.hashCode());
        result = prime * result + (deviceType == null ? 0 : deviceType.hashCode());
        return result;
    }

    @Override
    public String getCheckoutParameters() {
        return checkoutParameters;
    }

    @Override
    public LocalDateTime getCheckoutDate() {
        return checkoutDate;
    }

    @Override
    public void setCheckoutParameters(final String checkoutParameters) {
        this.checkoutParameters = checkoutParameters;
    }

    @Override
    public void setCheckoutDate(final LocalDateTime checkoutDate) {
        this.checkoutDate = checkoutDate;
    }
}
