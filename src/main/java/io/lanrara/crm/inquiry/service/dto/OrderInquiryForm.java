/*
 * Adds the order reference to the inquiry form: the order by id and by number, and optionally the
 * ids of some of its items; all other input, including the JSON-excluded customer, comes from
 * InquiryForm unchanged.
 */
package io.lanrara.crm.inquiry.service.dto;

import java.util.List;

/**
 * Inquiry form about an order and, optionally, some of its items.
 */
public class OrderInquiryForm extends InquiryForm {

    private static final long serialVersionUID = 1L;

    protected Long orderId;

    protected String orderNumber;

    protected List<Long> orderItemIds;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public List<Long> getOrderItemIds() {
        return orderItemIds;
    }

    public void setOrderItemIds(List<Long> orderItemIds) {
        this.orderItemIds = orderItemIds;
    }
}
