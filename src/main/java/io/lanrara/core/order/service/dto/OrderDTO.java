package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.order.service.type.TranslateOrderEnumType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.dalnovan.common.money.Money;

/**
 * Base of an order in the order view, with a self-typed fluent API: T is the concrete subclass
 * that every with method returns. It holds the item groups of the order (as it stands now), its
 * total, its position in a list, and the error when the order could not be translated.
 */
@SuppressWarnings("unchecked")
public class OrderDTO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty ErrorDTO rather than null. isError still checks for null because
     * withError or the constructor may set one.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected int priority;
    protected Money total = Money.ZERO;
    protected List<ItemGroupDTO> itemGroups = new ArrayList<>();

    public OrderDTO() {
    }

    public OrderDTO(ErrorDTO error) {
        this.error = error;
    }

    public T withError(ErrorDTO error) {
        this.error = error;
        return (T) this;
    }

    public T withPriority(int priority) {
        this.priority = priority;
        return (T) this;
    }

    public T withTotal(Money total) {
        this.total = total;
        return (T) this;
    }

    /**
     * Adds a group of the order. A group that matches one already held in the way the view is
     * grouped (see {@link OrderItemGroupDTO#isMatchedGroup}) has its items added to that one
     * instead. Once the last group is in, the groups are sorted by fulfillment type and location.
     */
    public T addItemGroup(OrderItemGroupDTO itemGroup, TranslateOrderEnumType translateOrderEnumType, boolean last) {
        if (itemGroups == null) {
            itemGroups = new ArrayList<>();
        }
        OrderItemGroupDTO matched = null;
        for (ItemGroupDTO group : itemGroups) {
            // Only OrderItemGroupDTO groups can take in another group's items, and any other
            // ItemGroupDTO held here is skipped. The first match wins.
            if (group instanceof OrderItemGroupDTO
                    && ((OrderItemGroupDTO) group).isMatchedGroup(translateOrderEnumType, itemGroup.getFulfillmentType(), itemGroup.getLocationId())) {
                matched = (OrderItemGroupDTO) group;
                break;
            }
        }
        if (matched != null) {
            // Only the items move into the matched group, and the incoming group object is
            // dropped. Its other fields are not carried over.
            for (Object item : itemGroup.getOrderItems()) {
                matched.addOrderItem((ItemDTO) item);
            }
        } else {
            itemGroups.add(itemGroup);
        }
        // Until a call with last set to true, the groups stay in insertion order. If last is never
        // true, they are never sorted.
        if (last) {
            // A null fulfillment type sorts as "" and a null location as Long.MIN_VALUE, so groups
            // without them come first. Example: groups (B,1), (A,3) and (A,null) sort as (A,null),
            // (A,3), (B,1).
            itemGroups.sort(Comparator
                    .comparing((ItemGroupDTO group) -> group.getFulfillmentType() == null ? "" : group.getFulfillmentType().getType())
                    .thenComparing(group -> group.getLocationId() == null ? Long.MIN_VALUE : group.getLocationId()));
        }
        return (T) this;
    }

    public ErrorDTO getError() {
        return error;
    }

    /**
     * Whether the order could not be translated.
     */
    public boolean isError() {
        return error != null && error.isError();
    }

    public int getPriority() {
        return priority;
    }

    public Money getTotal() {
        return total;
    }

    public List<ItemGroupDTO> getItemGroups() {
        return itemGroups;
    }
}
