/*
 * Response holder for the order items a customer may still review, with the customer, paging and
 * an error slot. One constructor fills the data and the other carries only an error.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.ArrayList;
import java.util.List;

public class ReviewTargetDTO implements ResponseHolder {

    /**
     * 리뷰 작성 대상이 되는 주문상품 목록
     */
    protected List<OrderItemDTO> orderItems = new ArrayList<>();
    protected CustomerDTO customer;
    /**
     * A fresh ErrorDTO by default, so a data response never carries a null error.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected Paging paging;

    public ReviewTargetDTO(final List<OrderItemDTO> orderItemList, final CustomerDTO customer, final Paging paging) {
        this.orderItems = orderItemList;
        this.customer = customer;
        this.paging = paging;
    }

    /**
     * Leaves customer and paging null and keeps orderItems as the empty default list.
     */
    public ReviewTargetDTO(ErrorDTO error) {
        this.error = error;
    }

    public List<OrderItemDTO> getOrderItems() {
        return orderItems;
    }

    public CustomerDTO getCustomer() {
        return customer;
    }

    public ErrorDTO getError() {
        return error;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setOrderItems(final List<OrderItemDTO> orderItems) {
        this.orderItems = orderItems;
    }

    public void setCustomer(final CustomerDTO customer) {
        this.customer = customer;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setPaging(final Paging paging) {
        this.paging = paging;
    }
}
