/*
 * Stores an order-linked inquiry in T_INQUIRY_ORDER, joined by key to the InquiryImpl row in
 * T_INQUIRY. It adds the order id, the order number and the pipe-joined order item ids that
 * OrderInquiry converts to a list. Unlike the base class, its admin form offers the save action.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.client.MainActionType;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.client.EntityFormActionType;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_ORDER")
@AdminPresentationClass(
        friendlyName = "OrderInquiryImpl_baseClass",
        overrideMainActions = MainActionType.NONE,
        additionalCustomCriteria = "ADMIN_CRITERIA_Inquiry",
        overrideEntityFormActions = EntityFormActionType.SAVE
)
public class OrderInquiryImpl extends InquiryImpl implements OrderInquiry {

    @Column(name = "ORDER_ID")
    @IndexField
    protected Long orderId;

    @Column(name = "ORDER_NUMBER")
    @IndexField
    protected String orderNumber;

    @Column(name = "ORDER_ITEM_IDS")
    protected String orderItemIds;

    {
        // Runs after InquiryImpl's field initializers and replaces the COMMON default with ORDER
        // for new instances. A loaded row takes the stored column value instead.
        inquiryType = InquiryType.ORDER.getType();
    }

}
