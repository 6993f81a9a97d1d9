/*
 * Persists one version of an order produced when a cancel or return claim is applied to a placed
 * order. Each row points to its parent PlacedOrder and to the ClaimCancel that created it, and
 * keeps device type and replaced status as type strings that are converted to enums on read. The
 * named update query sets latestVersionedOrder to false on every other replaced order with the
 * same parent and leaves the row with REPLACED_ORDER_ID unchanged.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ReplacedStatusType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.order.domain.OrderImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_REPLACED")
@Description(name = "변경된 주문", comment = "원본 PlacedOrder 에 대해 요청된 Claim 정보를 반영해 해당 취소나 반품 처리가 완료되고 난 후의 주문 상태를 관리한다. "
        + "한 주문에서 여러 주문 상품을 여러 번 취소(부분 취소)나 반품(부분 반품) 할 경우 새로운 Claim 이 요청될 때 마다 원본 CheckoutOrder 에서 "
        + "기존 취소(반품)된 내역을 제외하고 클레임 처리를 하는 것이 아니라, 이전 클레임 처리의 마지막 버전을 가지고 새로운 클레임을 처리한다.")
@AdminPresentationClass(friendlyName = "ReplacedOrderImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true)
@NamedQueries(
    @NamedQuery(name = "RCM_REPLACED_REFINE_LATEST_VERSIONED",
        query = "update io.lanrara.core.order.domain.ReplacedOrder co set co.latestVersionedOrder = false where co.id <> :REPLACED_ORDER_ID and co.parentOrder.id = :CHECKOUT_ORDER_ID"
    )
)
public class ReplacedOrderImpl extends OrderImpl implements ReplacedOrder {

    /**
     * Owning side of PlacedOrderImpl.replacedOrders. Only this field writes PARENT_ORDER_ID, so
     * setting it is what links a version to its parent.
     */
    @ManyToOne(targetEntity = PlacedOrderImpl.class)
    @JoinColumn(name = "PARENT_ORDER_ID")
    @IndexField
    @AdminPresentation(excluded = true, friendlyName = "ReplacedOrderImpl_ParentOrder", helpText = "ReplacedOrderImpl_ParentOrder_HelpText")
    protected PlacedOrder parentOrder;

    @Column(name = "DEVICE_TYPE")
    @AdminPresentation(friendlyName = "CheckoutOrderImpl_DeviceType", order = 200, gridOrder = 200, prominent = true,
            broadleafEnumeration = "io.lanrara.common.util.type.DeviceType", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, readOnly = true)
    protected String deviceType;

    /**
     * PlacedOrderImpl.getReplacedOrder finds a version by comparing this field with the claim it
     * is given.
     */
    @ManyToOne(targetEntity = ClaimCancelImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @IndexField
    @AdminPresentation(excluded = true, friendlyName = "ReplacedOrderImpl_Claim", helpText = "ReplacedOrderImpl_Claim_HelpText")
    protected ClaimCancel claimCancel;

    /**
     * Holds the type string of a ReplacedStatusType. On read, unlike deviceType, the lookup is
     * given ReplacedStatusType.CLAIMED as an extra argument.
     */
    @Column(name = "REPLACED_STATUS")
    @AdminPresentation(friendlyName = "ReplacedOrderImpl_ReplacedStatusType", order = 100, gridOrder = 100, prominent = true,
        fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "io.lanrara.core.order.service.type.ReplacedStatusType", readOnly = true)
    protected String replacedStatusType;

    @Override
    public DeviceType getDeviceType() {
        return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }
    @Override
    public void setDeviceType(DeviceType deviceType) {
        // Passing null clears the column, and getDeviceType then passes null to the enum lookup.
        if (deviceType == null) {
            this.deviceType = null;
        } else {
            this.deviceType = deviceType.getType();
        }
    }

    @Override
    public ReplacedStatusType getReplacedStatusType() {
        return EnumTypeUtil.getEnumType(ReplacedStatusType.class, replacedStatusType, ReplacedStatusType.CLAIMED);
    }
    @Override
    public void setReplacedStatusType(ReplacedStatusType replacedStatusType) {
        // Passing null clears the column, and the getter's lookup then gets a null string along
        // with CLAIMED.
        if (replacedStatusType == null) {
            this.replacedStatusType = null;
        } else {
            this.replacedStatusType = replacedStatusType.getType();
        }
    }

    @Override
    public PlacedOrder getParentOrder() {
        return parentOrder;
    }
    @Override
    public ClaimCancel getClaimCancel() {
        return claimCancel;
    }
    @Override
    public void setParentOrder(final PlacedOrder parentOrder) {
        this.parentOrder = parentOrder;
    }
    @Override
    public void setClaimCancel(final ClaimCancel claimCancel) {
        this.claimCancel = claimCancel;
    }
}
