package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.AuditByAdmin;
import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.io.Serializable;

/**
 * 접수된 클레임의 사유.
 *
 * RMA 의 경우 소비자, 판매자 의 정산 리스크가 달라지기 때문에, 이걸 파악하기 위해 사전 정의된 ID 값으로 입력받도록 한다.
 *
 * 경우에 따라서는 API 를 통해서 사유값을 전송할 수도 있는데, 이때는 큰 의미 없이 사용될 수 있다.
 *
 * ReasonType 이 static 하게 사전 정의되어 리스트에 표시될 수도 있으나, 선/후 등에 따라 사유가 선택적으로 보여져야 하기 때문에
 * 를 분류하기 위해 CLAIM 전/후로 ReasonType 항목을 구분하고, 구분된 항목에 따라 사용자 인터페이스에 맞게 필터링해 노출할 수 있도록 한다.
 *
 * 최초 Reason 목록에 대한 데이터를 생성하는 작업 시 해당 데이터에 대한 Import 를 진행하도록 해둔다.
 *
 */
public interface ClaimReason extends Serializable, AuditByAdmin, SiteMarker, SoftDelete, Contents {

    Long getId();
    void setId(Long id);

    /**
     * Used to filter which reasons are offered for a given kind of claim.
     */
    ClaimType getClaimType();

    void setClaimType(ClaimType claimType);

    /**
     * Records which party is responsible under this reason. ClaimItemImpl.isDispute compares the
     * claim's responsibility against the responsibility of each status, so this value feeds that
     * check.
     */
    ResponsibilityType getResponsibilityType();

    void setResponsibilityType(ResponsibilityType responsibilityType);

}
