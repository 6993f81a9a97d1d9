/*
 * Persists a claim reason row whose claim type and responsibility type are kept as string codes,
 * and converts those codes to and from the typed ClaimType and ResponsibilityType values in its
 * accessors. Each setter writes the code from getType() or null, and each getter turns the code
 * back into a type, with its own rule for a null column.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance lets subclasses add their own tables keyed to this one; the nonstrict
 * read-write cache may serve a slightly stale row right after an update.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_REASON")
@Description(name = "클레임 요청 사유", comment = "클레임을 요청할 때 고객이 선택하는 클레임 요청 사유를 관리한다. 취소 요청 시 사용하는 정보와 반품 요청 시 사용하는 정보가 다르다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blStandardElements")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "ClaimReasonImpl")
public class ClaimReasonImpl implements ClaimReason {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ClaimReason", columnName = "REASON_ID")
    protected Long id;

    /**
     * Holds the ClaimType code or null; the admin screen offers it as an enumeration at order and
     * grid order 100.
     */
    @Column(name = "CLAIM_TYPE")
    @AdminPresentation(
            friendlyName = "ClaimImpl_ClaimType",
            order = 100,
            gridOrder = 100,
            prominent = true,
            broadleafEnumeration = "io.lanrara.core.order.service.type.ClaimType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
    )
    @Description(name = "Claim 유형", comment = "이 ClaimReason 이 사용될 Claim 유형. 취소/반품. null 이면 공통")
    protected String claimType;

    /**
     * Holds the ResponsibilityType code, or null while no responsibility has been set.
     */
    @Column(name = "RESPONSIBILITY")
    @IndexField
    @AdminPresentation(
            friendlyName = "ClaimImpl_ResponsibilityType",
            order = 200,
            prominent = true,
            gridOrder = 200,
            tooltip = "ClaimReasonImpl_ResponsibilityType_Tooltip",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.core.order.service.type.ResponsibilityType"
    )
    @Description(name = "귀책 사유", comment = "ClaimReason 처음 요청할 때는 null 이었다가, 반품 검수가 끝난 후 최종 설정된다")
    protected String responsibilityType;

    @Override
    public ResponsibilityType getResponsibilityType() {
        // A null column reads back as AMBIGUITY rather than null, so this getter never returns
        // null, and setting null then reading it back yields AMBIGUITY. Non-null codes are
        // resolved by ResponsibilityType.getInstance.
        return responsibilityType == null
                ? ResponsibilityType.AMBIGUITY
                : ResponsibilityType.getInstance(ResponsibilityType.class, responsibilityType);
    }

    @Override
    public void setResponsibilityType(final ResponsibilityType responsibilityType) {
        // Null clears the column, which the getter then reports as AMBIGUITY.
        if (responsibilityType == null) {
            this.responsibilityType = null;
        } else {
            this.responsibilityType = responsibilityType.getType();
        }
    }

    @Override
    public ClaimType getClaimType() {
        // A null column reads back as null, meaning the reason is common to cancel and return;
        // an unmatched column value reads back as CANCEL.
        return claimType == null ? null : EnumTypeUtil.getEnumType(ClaimType.class, claimType, ClaimType.CANCEL);
    }

    @Override
    public void setClaimType(final ClaimType claimType) {
        // Null is kept as null so getClaimType returns null instead of falling back to CANCEL.
        if (claimType == null) {
            this.claimType = null;
        } else {
            this.claimType = claimType.getType();
        }
    }
    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

}
