/*
 * Builds, updates and describes order inquiries as one handler registered with the inquiry form
 * extension manager at priority 200. Each operation first checks whether the form or entity is the
 * order kind and returns HANDLED after doing its work, or NOT_HANDLED so that other handlers can
 * act. Creation makes a new OrderInquiry through the entity manager, copies order, contact and
 * type data, assigns a ticket number and hands the entity back through the result holder without
 * calling save. Modification rewrites the same fields on an existing entity and saves it through
 * the inquiry service. Both paths share setOrderInformation, which packs the order item id list
 * into one delimited string that getInquiry later reads back as a list.
 */
package io.lanrara.crm.inquiry.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.OrderInquiry;
import io.lanrara.crm.inquiry.service.InquiryService;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.service.OrderService;

/**
 * Inquiry form service extension handler for order inquiry
 */
@RegisterExtensionHandler(manager = "rcmInquiryFormServiceExtensionManager", priority = 200)
public class OrderInquiryFormServiceExtensionHandler implements InquiryFormServiceExtensionHandler {
    /**
     * Used only to instantiate the OrderInquiry entity in createInquiry.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;
    @Resource(name = "blOrderService")
    protected OrderService orderService;
    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    @Override
    public ExtensionResultStatusType createInquiry(InquiryForm form, InquiryTypeItem inquiryTypeItem, ExtensionResultHolder<Inquiry> resultHolder) throws InquiryException {
        // A null form fails the instanceof test, so it returns NOT_HANDLED rather than throwing.
        if (form instanceof OrderInquiryForm) {
            // Validation runs before the entity is created, so a form without an order id throws
            // NO_TARGET_ORDER before any entity or ticket number is made.
            validateCreate((OrderInquiryForm) form);
            OrderInquiryForm orderInquiryForm = (OrderInquiryForm) form;
            OrderInquiry inquiry = (OrderInquiry) em.create(OrderInquiry.class);
            inquiry = setOrderInformation(inquiry, orderInquiryForm);
            inquiry.setCustomer(form.getCustomer());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            // Each successful create takes a fresh ticket number from the inquiry service.
            inquiry.setTicketNumber(inquiryService.generateTicketNumber());
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            // The new entity goes back only through the holder; this method does not save it.
            resultHolder.setResult(inquiry);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Only the order id is required; the order number and item ids may be null.
     */
    private void validateCreate(OrderInquiryForm form) throws InquiryException {
        if (form.getOrderId() == null) {
            throw new InquiryException(InquiryErrorType.NO_TARGET_ORDER, form);
        }
    }

    @Override
    public ExtensionResultStatusType modifyInquiry(Inquiry inquiry, InquiryForm form, InquiryTypeItem inquiryTypeItem) throws InquiryException {
        // Dispatch here is on the entity's type, not the form's, and the form is then cast without
        // a check, so the caller must pass an OrderInquiryForm with an OrderInquiry.
        if (inquiry instanceof OrderInquiry) {
            // No order id check runs on modify, so the form's order id is copied even when it is
            // null.
            inquiry = setOrderInformation((OrderInquiry) inquiry, (OrderInquiryForm) form);
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            inquiryService.save(inquiry);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected OrderInquiry setOrderInformation(OrderInquiry inquiry, OrderInquiryForm form) {
        inquiry.setOrderId(form.getOrderId());
        // Item ids are joined with ORDER_ITEM_SPLIT_CODE, so ids 12 and 3 are stored as "12|3",
        // as getOrderItemIdList reads them. An empty or null list stores null.
        if (CollectionUtils.isNotEmpty(form.getOrderItemIds())) {
            StringBuilder sb = new StringBuilder();
            for (Long oi : form.getOrderItemIds()) {
                // The separator is written only before the second and later ids, so the string has
                // no leading or trailing delimiter.
                if (sb.length() > 0) {
                    sb.append(OrderInquiry.ORDER_ITEM_SPLIT_CODE);
                }
                sb.append(oi);
            }
            inquiry.setOrderItemIds(sb.toString());
        } else {
            inquiry.setOrderItemIds(null);
        }
        inquiry.setOrderNumber(form.getOrderNumber());
        return inquiry;
    }

    /**
     * Removal, searches, counts and closing all return NOT_HANDLED and are left to other handlers.
     */
    @Override
    public ExtensionResultStatusType removeInquiry(Long inquiryId) throws InquiryException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Accepts every search form; this handler has no order-specific search checks.
     */
    @Override
    public void validate(InquirySearchForm inquirySearchForm) throws InquiryException {

    }

    @Override
    public ExtensionResultStatusType getInquiry(Inquiry inquiry, InquirySearchForm inquirySearchForm, ExtensionResultHolder<InquiryDTO> resultHolder) throws InquiryException {
        if (canHandleGetInquiry(inquiry, inquirySearchForm)) {
            OrderInquiry orderInquiry = (OrderInquiry) inquiry;
            // The DTO is tagged ORDER and carries the item ids as a list from getOrderItemIdList,
            // the reverse of the joined string written by setOrderInformation, plus the entity's
            // creation time.
            InquiryDTO dto = new OrderInquiryDTO(inquiry.getId(), inquiry.getCustomer(), inquiry.getTicketNumber(), InquiryType.ORDER, orderInquiry.getOrderId(), orderInquiry.getOrderNumber(), orderInquiry.getOrderItemIdList()).withCreatedAt(inquiry.getCreatedAt());
            resultHolder.withResult(dto);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getInquiries(InquirySearchForm inquirySearchForm, ExtensionResultHolder<List<Inquiry>> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getInquiriesCount(InquirySearchForm inquirySearchForm, ExtensionResultHolder<Integer> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType closeInquiry(InquiryRatingForm inquiryRatingForm) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The search form is not consulted; only the inquiry's runtime type decides, and null gives
     * false.
     */
    private Boolean canHandleGetInquiry(Inquiry inquiry, InquirySearchForm inquirySearchForm) {
        return (inquiry != null && inquiry instanceof OrderInquiry);
    }
}
