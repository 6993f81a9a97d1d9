/*
 * Defines an inquiry category that can sit in a parent-child tree. It carries a display name, a
 * description and a priority, and flags whether it is limited to registered customers and whether
 * it maps to an order of a given OrderType.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.core.order.service.type.OrderType;

import java.util.List;

public interface InquiryTypeItem extends EssentialEntity, Priority, SiteMarker {

    /**
     * The criteria key that InquiryTypeItemImpl passes to its admin presentation.
     */
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_InquiryType";

    String getDisplayName();

    void setDisplayName(String displayName);

    String getDescription();

    void setDescription(String description);

    InquiryTypeItem getParentInquiryTypeItem();

    void setParentInquiryTypeItem(InquiryTypeItem parentInquiryTypeItem);

    List<InquiryTypeItem> getChildInquiryTypeItems();

    void setChildInquiryTypeItems(List<InquiryTypeItem> childInquiryTypeItems);

    Boolean isRegisteredCustomerOnly();

    void setRegisteredCustomerOnly(Boolean registeredCustomerOnly);

    Boolean isMappedOrder();

    void setMappedOrder(Boolean mappedOrder);

    OrderType getOrderType();

    void setOrderType(OrderType orderType);
}
