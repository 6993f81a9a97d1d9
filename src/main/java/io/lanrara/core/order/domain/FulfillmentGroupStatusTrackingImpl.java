/*
 * JPA entity for a fulfillment group's status history: one row per status taken, with a message
 * and a time, linked to the group by FULFILLMENT_GROUP_ID. The status is kept as its type code and
 * converted through EnumTypeUtil in the accessors. The entity also declares two named bulk updates
 * for fulfillment tracking. One sets status and change date on groups, and the other sets them on
 * every item of those groups. The creation time is filled in before insert when it is empty.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * These named queries change other entities and are only declared here. As bulk JPQL updates they
 * bypass the persistence context and entity callbacks, so loaded FulfillmentGroup objects keep
 * their old status until refreshed, and they add no tracking row. Both take the same status,
 * statusChangedDate and fgIds parameters, so running both with the same values keeps groups and
 * their items aligned.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FG_STATUS_TRACKING")
@NamedQueries({
        // Bulk status changes of the fulfillment tracking (FulfillmentTrackingDao).
        @NamedQuery(name = "BC_UPDATE_FULFILLMENT_GROUP_STATUS",
                query = "UPDATE org.dalnovan.core.order.domain.FulfillmentGroupImpl fg "
                        + "SET fg.status = :status, fg.statusChangedDate = :statusChangedDate WHERE fg.id IN :fgIds"),
        @NamedQuery(name = "BC_UPDATE_FULFILLMENT_GROUP_ITEM_STATUS",
                query = "UPDATE org.dalnovan.core.order.domain.FulfillmentGroupItemImpl fgi "
                        + "SET fgi.status = :status, fgi.statusChangedDate = :statusChangedDate WHERE fgi.fulfillmentGroup.id IN :fgIds")
})
@Description(name = "배송 상태 이력", comment = "배송 그룹의 상태가 바뀔 때마다 기록되는 이력")
public class FulfillmentGroupStatusTrackingImpl implements FulfillmentGroupStatusTracking {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentGroupStatusTracking", columnName = "TRACKING_ID")
    protected Long id;

    // Owning side of the link to the group; not cascaded, so the fulfillment group must already be
    // persistent when this row is saved.
    @ManyToOne(targetEntity = FulfillmentGroupImpl.class)
    @JoinColumn(name = "FULFILLMENT_GROUP_ID")
    @IndexField
    @Description(name = "배송 그룹", comment = "상태가 바뀐 배송 그룹")
    protected FulfillmentGroup fulfillmentGroup;

    // Holds the code from EnumTypeUtil.getType, not the enum itself.
    @Column(name = "STATUS")
    @Description(name = "상태", comment = "배송 그룹이 가진 상태 (FulfillmentGroupStatusType)")
    protected String status;

    // The column is sized for 1000 characters.
    @Column(name = "MESSAGE", length = 1000)
    @Description(name = "메시지", comment = "상태를 바꾼 처리")
    protected String message;

    @Column(name = "CREATED_DATE")
    protected LocalDateTime createdDate;

    @PrePersist
    protected void prePersist() {
        if (createdDate == null) {
            createdDate = LocalDateTime.now();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    @Override
    public void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }

    @Override
    public FulfillmentGroupStatusType getStatus() {
        // Converts the stored code back into the type through EnumTypeUtil on every call.
        return EnumTypeUtil.getEnumType(FulfillmentGroupStatusType.class, status);
    }

    @Override
    public void setStatus(FulfillmentGroupStatusType status) {
        // Stores the type's code, which the getter looks up again.
        this.status = EnumTypeUtil.getType(status);
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public LocalDateTime getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(LocalDateTime createdDate) {
        this.createdDate = createdDate;
    }
}
