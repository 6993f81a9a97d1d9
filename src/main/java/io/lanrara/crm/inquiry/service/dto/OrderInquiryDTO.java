/*
 * Extends the inquiry response with the order id, order number and the ids of the order items the
 * inquiry concerns; the inquiry fields go to InquiryDTO's constructor and the order fields are set
 * only here.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Response for one order inquiry: the inquiry with its order and order items.
 */
public class OrderInquiryDTO extends InquiryDTO {

    protected Long orderId;

    protected String orderNumber;

    protected List<Long> orderItemIds;

    public OrderInquiryDTO(Long id, Customer customer, String ticketNumber, InquiryType inquiryType, Long orderId, String orderNumber, List<Long> orderItemIds) {
        super(id, customer, ticketNumber, inquiryType);
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        // The list is held as given, not copied.
        this.orderItemIds = orderItemIds;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public List<Long> getOrderItemIds() {
        return orderItemIds;
    }
}
