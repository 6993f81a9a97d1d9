package io.lanrara.core.workflow.cart;

import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.strategy.type.AddOrderItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.OrderStatusType;

/**
 * OrderOperation activity에 전달하는 요청 DTO
 * 기본정보 필드는 Processor에서 사전 주입할 것
 * OrderOperationRequest에 요청한 CartOperationForm을 기준으로 OrderItem, FulfillmentGroupItem에 대한 추가 정보가 필요한 경우 attributes에 저장하고 각 Processor에서 null 체크로 추가 연산을 수행한다.
 */
@Getter
@Setter
public class OrderOperationRequest {
    /**
     * Key under which this request can be stored or looked up in shared context maps.
     */
    public static final String OBJECT_KEY = "OrderOperationRequest";
    protected CartOperationForm itemRequest;
    protected AddOrderItemType addOrderItemType;
    protected Order order;
    protected boolean priceOrder;

    /**
     * Set by processors during the operation, not by the constructor, so it may be null early in
     * the workflow.
     */
    protected OrderItem orderItem;
    // 낱개 주문 추가의 경우 > -1, 낱개주문 감소의 경우,  < 1로 넘어오며 세트 주문의 경우 setQty와 동일한 값이 넘어온다.
    protected Integer orderItemQuantityDelta;

    /**
     * Collections start empty so processors can append deletion targets without null checks.
     */
    protected List<Long[]> multishipOptionsToDelete = new ArrayList<Long[]>();
    protected List<FulfillmentGroupItem> fgisToDelete = new ArrayList<FulfillmentGroupItem>();
    protected List<OrderItem> oisToDelete = new ArrayList<OrderItem>();
    /**
     * Holds optional per-item extras; processors test presence with hasAttribute before doing
     * extra work.
     */
    protected Map<String, Object> attributes = new HashMap<>();

    public OrderOperationRequest(Order order, CartOperationForm itemRequest, boolean priceOrder) {
        setOrder(order);
        setItemRequest(itemRequest);
        setPriceOrder(priceOrder);
    }

    public boolean isCheckoutProcess(){
        // Assumes a non-null order has a non-null status; otherwise equals throws.
        return order != null && order.getStatus().equals(OrderStatusType.CHECKOUT);
    }

    /**
     * Returns this so calls can be chained; an existing key is overwritten.
     */
    public OrderOperationRequest addAttribute(String key , Object value){
        attributes.put(key, value);
        return this;
    }

    public boolean hasAttribute(String key){
        return attributes.containsKey(key);
    }

}
