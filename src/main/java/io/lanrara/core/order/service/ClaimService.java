package io.lanrara.core.order.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Entry point for claim lookups, creation and persistence. Creation methods return new, unsaved
 * entities that the caller fills in and passes to save.
 */
public interface ClaimService {

    /**
     * The lookup by primary key is passed straight to the DAO, so any handling of an unknown id
     * comes from the DAO.
     */
    public Claim findClaimById(Long id);

    /**
     * 다수의 클레임 주문이 있는 경우 모든 클레임 주문을 불러옵니다.
     *
     * @param order
     * @return
     */
    public List<Claim> getClaimOrdersForPlacedOrder(PlacedOrder order);

    /**
     * 클레임 지불 정보 생성
     *
     * @return
     */
    public ClaimPayment createClaimPayment(Claim claim);


    /**
     * 클레임 아이템 생성
     * @return
     */
    public ClaimItem createClaimItem();

    /**
     * 클레임 사유 Id로 가져오기
     *
     * @param id
     * @return
     */
    public ClaimReason findClaimReasonById(Long id);

    /**
     * 클레임 사유 가져오기
     *
     * @return
     */
    public List<ClaimReason> getClaimReasons(ClaimType claimType);

    /**
     * 클레임 번호로 클레임 Find
     *
     * @param claimNumber
     * @return
     */
    public Claim findClaimByClaimNumber(String claimNumber);

    /**
     * 클레임 저장
     * @param claim
     * @return
     */
    public Claim save(Claim claim);

    /**
     * ReturnType으로 Return 목록을 불러온다.
     * @param returnStatusType
     * @return
     */
    public List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType);

    /**
     * ReturnStatus type으로 대상 리턴 주문 아이디 목록을 불러온다.
     * @param returnStatusType
     * @return
     */
    public List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType);

    /**
     * 주문 아이템으로 클레임 아이템을 조회합니다.
     * ( 이때 Cancel 된 클레임 아이템은 제외해야 합니다. )
     * @param orderItem
     * @return
     */
    public ClaimItem findClaimItemByOrderItem(OrderItem orderItem);

    /**
     * 미처리 클레임 목록을 주어진 시간만큼 가져온다.
     * @param customer
     * @return
     */
    public List<Claim> getClaims(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

    /**
     * 미처리 클레임 수를 카운팅한다.
     * @param customer
     * @param availableAt
     * @return
     */
    public Integer getClaimsCount(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

    /**
     * 아이디로 클레임 아이템 조회하기.
     * @param claimItemId
     * @return
     */
    public ClaimItem findClaimItemById(Long claimItemId);

    /**
     * 클레임 결제 물리적 삭제 필요.
     * @param payment
     */
    public void removeClaimPayment(ClaimPayment payment);

    /**
     * 임시 클레임 주문 생성
     * @return
     */
    public Claim createClaimCancel();

    /**
     * 임시 반품 주문 생성
     * @return
     */
    public Claim createClaimReturn();

    /**
     * 임시 반품 주문 offer 생성
     * @return
     */
    public ClaimReturnOfferInfo createClaimReturnOfferInfo();

    /**
     * 클레임 주문 및 클레임 결제 정보 물리적 삭제
     * @param claim
     */
    public void delete(Claim claim);

    /**
     * 해당 판매된 아이템 에 오더된 모든 클레임들에게 구입되어 있는 Quantity 수량을 계산
     * @param fgiId
     * @return
     */
    public int getClaimedQuantity(Long fgiId);

    /**
     * 클레임 된 아이템 가운데, offer가 적용된 주문 수 카운팅해주기
     * @param customer
     * @param offerId
     * @param includeTempReturn - 임시 반품을 포함하느냐 여부
     * @return
     */
    public int getClaimOfferUseCount(String currentOrderNumber, Customer customer, Long offerId, Boolean includeTempReturn);

    /**
     * Persists return offer info on its own, separate from saving the owning Claim.
     */
    ClaimReturnOfferInfo save(ClaimReturnOfferInfo offerInfo);

    /**
     * ClaimReturn 으로 부터 내용에 맞게 반품 공제비 생성
     * @param claim
     * @return
     */
    public ClaimReturnImputedFee createClaimReturnImputedFee(ClaimReturn claim);
}
