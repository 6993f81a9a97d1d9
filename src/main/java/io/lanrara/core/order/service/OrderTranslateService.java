package io.lanrara.core.order.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ClaimItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.OrderItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.type.ItemStatusType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Converts order and claim entities into DTOs for presentation. The includeDetail and withOffers
 * flags control how much of the order graph is filled in.
 */
public interface OrderTranslateService {

    /**
     * 주어진 플래이스 오더를 변환합니다.
     *
     * @param order
     * @param includeDetail
     * @return
     */
    public PlacedOrderDTO translatePlacedOrder(PlacedOrder order, boolean includeDetail);

    /**
     * 검색 조건에 맞는 주문 목록을 가져옵니다.
     *
     * @return
     */
    public List<PlacedOrderDTO> getTranslatedOrders(OrderSearchForm searchParam);

    /**
     * 주어진 플래이스 오더를 변환합니다.
     *
     * @param order
     * @param includeDetail
     * @param withOffers
     * @return
     */
    public PlacedOrderDTO translatePlacedOrder(PlacedOrder order, boolean includeDetail, boolean withOffers);
    
    /**
     * 주어진 클레임 주문을 변환합니다.
     *
     * @param claim
     * @return
     */
    public ClaimItemGroupDTO translateClaim(Claim claim);

    /**
     * 유저에 대한 클레임 목록을 변환합니다.
     *
     * @return
     */
    List<ClaimItemGroupDTO> getTranslatedClaimOrders(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

    /**
     * Fulfillment 그룹에 대해서 DTO를 생성합니다.
     *
     * @param fg
     * @return
     */
    public OrderItemGroupDTO createOrderItemGroupDTO(FulfillmentGroup fg);

    /**
     * Fulfillment 아이템에 대한 변환을 수행합니다.
     *  @param fulfillmentGroupItem
     * @param itemStatus
     * @param withDetail
     * @return
     */
    public OrderItemDTO createItem(FulfillmentGroupItem fulfillmentGroupItem, ItemStatusType itemStatus, boolean withDetail);

}
