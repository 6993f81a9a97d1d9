/*
 * JPA entity for one recorded step of a returned claim item: the status a quantity received, an
 * optional note and the time it was recorded. The status is stored as its type code and turned
 * back into a ReturnItemStatusType through EnumTypeUtil in the accessors, so the column holds a
 * string and callers see the type. The creation time is filled in just before insert when the
 * caller has left it empty.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ReturnItemStatusType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_RETURN_ITEM_STATUS")
@Description(name = "반품 상품 상태", comment = "반품 상품의 입고, 검품 과정에서 수량별로 기록되는 상태 변경 이력")
public class ClaimReturnItemStatusImpl implements ClaimReturnItemStatus {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ClaimReturnItemStatus", columnName = "RETURN_ITEM_STATUS_ID")
    protected Long id;

    /**
     * Owning side of the link to the claim item through CLAIM_ITEM_ID. There is no cascade, so the
     * claim item must already be persistent when this row is saved.
     */
    @ManyToOne(targetEntity = ClaimItemImpl.class)
    @JoinColumn(name = "CLAIM_ITEM_ID")
    @IndexField
    @Description(name = "클레임 상품", comment = "상태가 기록된 클레임 상품")
    protected ClaimItem claimItem;

    /**
     * Holds the code produced by EnumTypeUtil.getType, not the enum object, so stored rows keep
     * only that string.
     */
    @Column(name = "STATUS_TYPE")
    @Description(name = "상태", comment = "반품 상품의 상태 (ReturnItemStatusType)")
    protected String returnItemStatusType;

    @Column(name = "QUANTITY")
    @Description(name = "수량", comment = "이 상태에 해당하는 수량")
    protected Integer quantity;

    @Column(name = "MESSAGE")
    @Description(name = "메모", comment = "상태 변경 사유")
    protected String message;

    /**
     * Filled by prePersist when empty; a value the caller set beforehand is kept.
     */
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
    public ClaimItem getClaimItem() {
        return claimItem;
    }

    @Override
    public void setClaimItem(ClaimItem claimItem) {
        this.claimItem = claimItem;
    }

    @Override
    public ReturnItemStatusType getReturnItemStatusType() {
        // Converts the stored code back into the type through EnumTypeUtil on every call.
        return EnumTypeUtil.getEnumType(ReturnItemStatusType.class, returnItemStatusType);
    }

    @Override
    public void setReturnItemStatusType(ReturnItemStatusType returnItemStatusType) {
        // Stores the type's code, which is what the getter looks up again.
        this.returnItemStatusType = EnumTypeUtil.getType(returnItemStatusType);
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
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
