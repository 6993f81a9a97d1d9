/*
 * Extends Inquiry with the order an inquiry refers to. The related order item ids are kept as one
 * pipe-joined string and converted to and from a list of ids.
 */
package io.lanrara.crm.inquiry.domain;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public interface OrderInquiry extends Inquiry {

    String ORDER_ITEM_SPLIT_CODE = "|";

    Long getOrderId();

    void setOrderId(Long orderId);

    String getOrderNumber();

    void setOrderNumber(String orderNumber);

    String getOrderItemIds();

    void setOrderItemIds(String orderItemIds);

    default List<Long> getOrderItemIdList() {
        // A null or blank string gives null, not an empty list. Otherwise split drops empty tokens
        // and the filter drops non-numeric ones, so "12|7|x||30" gives [12, 7, 30]. A digit run
        // too large for a long makes Long.valueOf throw NumberFormatException.
        if (StringUtils.isBlank(getOrderItemIds())) {
            return null;
        }
        return
                Arrays.stream(StringUtils.split(getOrderItemIds(), ORDER_ITEM_SPLIT_CODE))
                        .filter(StringUtils::isNumeric)
                        .map(Long::valueOf)
                        .collect(Collectors.toList());
    }

    default void setOrderItemIdList(List<Long> orderItemIdList) {
        // A null or empty list clears the column; [12, 7] is stored as "12|7".
        if (CollectionUtils.isEmpty(orderItemIdList)) {
            setOrderItemIds(null);
            return;
        }
        String ids =
                orderItemIdList
                        .stream()
                        .map(String::valueOf)
                        .collect(Collectors.joining(ORDER_ITEM_SPLIT_CODE));
        setOrderItemIds(ids);
    }
}
