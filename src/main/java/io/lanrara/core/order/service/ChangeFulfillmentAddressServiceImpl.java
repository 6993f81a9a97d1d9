/*
 * Lets a logged-in customer check whether an order's shipping address can be changed, and then
 * change it on one fulfillment group. Both entry points run the same restriction check. It loads
 * the order and confirms ownership, order type and that nothing is fulfilled, then asks an
 * extension manager for extra checks. Failures are raised as ChangeAddressException and turned
 * into responses carrying an ErrorDTO instead of propagating. On the change path the address is
 * validated, saved on the group and the order reloaded, then the extension may veto the change,
 * and any failure rolls the transaction back.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.AddressUtil;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressAvailable;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressRequest;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressResponse;
import io.lanrara.core.order.service.exception.ChangeAddressException;
import io.lanrara.core.order.service.exception.type.ChangeAddressErrorType;
import io.lanrara.core.order.service.extension.ChangeFulfillmentAddressExtensionManager;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service("rcmChangeFulfillmentAddressService")
public class ChangeFulfillmentAddressServiceImpl implements ChangeFulfillmentAddressService {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "rcmChangeFulfillmentAddressExtensionManager")
    protected ChangeFulfillmentAddressExtensionManager changeFulfillmentAddressExtensionManager;

    @Override
    public ChangeFulfillmentAddressAvailable inspectCanHandleChangeFulfillmentAddress(Long orderId, Customer customer) {
        try {
            Order order = checkBasicRestrictionToChangeFulfillmentAddress(orderId, customer);
            // check the existence of shippable fulfillment group
            for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                if (!fg.getShippingOverride() && fg.getType().isShippable()) {
                    return new ChangeFulfillmentAddressAvailable(order.getId(), fg.getId());
                }
            }
            throw new ChangeAddressException(ChangeAddressErrorType.NO_SHIPPABLE_FG);
        } catch (Exception e) {
            return new ChangeFulfillmentAddressAvailable(new ErrorDTO(e));
        }
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = ChangeAddressException.class)
    public ChangeFulfillmentAddressResponse processChangeFulfillmentAddress(ChangeFulfillmentAddressRequest req, Customer customer) {
        try {
            Order order = checkBasicRestrictionToChangeFulfillmentAddress(req.getOrderId(), customer);
            FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(req.getFulfillmentGroupId());

            // throw exception for invalid request
            if (!order.equals(fg.getOrder())) {
                throw new ChangeAddressException(ChangeAddressErrorType.NO_SHIPPABLE_FG);
            }
            // Only groups whose status ranks above PROCESSING are blocked; a null status counts as
            // changeable.
            if (fg.getStatus() != null && fg.getStatus().getOrder() > FulfillmentGroupStatusType.PROCESSING.getOrder()) {
                throw new ChangeAddressException(ChangeAddressErrorType.ALREADY_FULFILLED);
            }
            validateAddress(req);

            fg.setAddress(req.getAddress());
            fulfillmentGroupService.save(fg);
            // Reloaded after the save so the returned order reflects the new address.
            order = orderService.reloadOrder(order);

            ExtensionResultHolder erh = new ExtensionResultHolder();
            ExtensionResultStatusType status = changeFulfillmentAddressExtensionManager.getProxy()
                    .postProcessChangeFulfillmentAddress(fg, erh);
            // A failure the extension reports after the save is turned into an exception, so the
            // catch marks the transaction for rollback.
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh != null && erh.getThrowable() != null) {
                throwChangeAddressException(erh);
            }

            return new ChangeFulfillmentAddressResponse(order.getId(), fg.getId(), AddressUtil.getAddressDTO(fg.getAddress()));
        } catch (Exception e) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return new ChangeFulfillmentAddressResponse(new ErrorDTO(e));
        }
    }

    /**
     * Checks run in a fixed order and the first missing item decides the error: an address with a
     * line, then the recipient name, the postal code, the primary phone number, and last the
     * extension's own validation.
     */
    protected void validateAddress(ChangeFulfillmentAddressRequest req) throws ChangeAddressException {
        Address address = req.getAddress();
        if (address != null && address.hasAddressLine()) {
            if (StringUtils.isEmpty(address.getFullName())) {
                throw new ChangeAddressException(ChangeAddressErrorType.RECIPIENT_NAME_REQUIRED);
            }
            if (StringUtils.isEmpty(address.getPostalCode())) {
                throw new ChangeAddressException(ChangeAddressErrorType.POSTAL_CODE_REQUIRED);
            }
            if (address.getPhonePrimary() == null
                    || StringUtils.isEmpty(address.getPhonePrimary().getPhoneNumber())) {
                throw new ChangeAddressException(ChangeAddressErrorType.PHONE_NUMBER_REQUIRED);
            }
        } else {
            throw new ChangeAddressException(ChangeAddressErrorType.ADDRESS_REQUIRED);
        }
        // implement additional validation
        ExtensionResultHolder erh = new ExtensionResultHolder();
        ExtensionResultStatusType status = changeFulfillmentAddressExtensionManager.getProxy().validateAddress(req, erh);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getThrowable() != null) {
            throwChangeAddressException(erh);
        }
    }

    /**
     * Passes an extension's ChangeAddressException through unchanged and wraps any other throwable
     * as INTERNAL_SERVER_ERROR, so callers only ever see ChangeAddressException from here.
     */
    private void throwChangeAddressException(ExtensionResultHolder erh) throws ChangeAddressException {
        if (erh.getThrowable() instanceof ChangeAddressException) {
            throw (ChangeAddressException) erh.getThrowable();
        }
        throw new ChangeAddressException(ChangeAddressErrorType.INTERNAL_SERVER_ERROR);
    }

    /**
     * Returns the loaded order only when every check passes. A null id and an unknown order both
     * report NO_ORDER, and the login check runs before any lookup.
     */
    protected Order checkBasicRestrictionToChangeFulfillmentAddress(Long orderId, Customer customer) throws ChangeAddressException {
        if (orderId == null) {
            throw new ChangeAddressException(ChangeAddressErrorType.NO_ORDER);
        }
        if (customer == null || customer.isNullCustomer() || !customer.isActiveUser()) {
            throw new ChangeAddressException(ChangeAddressErrorType.CUSTOMER_LOGIN_NEEDED);
        }
        Order order = orderService.findOrderById(orderId);
        if (order == null) {
            throw new ChangeAddressException(ChangeAddressErrorType.NO_ORDER);
        }
        // Ownership relies on Customer equality between the order's customer and the caller.
        if (!order.getCustomer().equals(customer)) {
            throw new ChangeAddressException(ChangeAddressErrorType.INVALID_CUSTOMER);
        }
        
        // check order type
        if (!(order instanceof CheckoutOrder) && !(order instanceof ExchangeOrder)) {
            throw new ChangeAddressException(ChangeAddressErrorType.ABNORMAL_FINALIZED_ORDER);
        }
        
        // check fulfilled 
        List<FulfillmentGroupItemDetail> details = fulfillmentGroupItemDetailService.getFulfillmentGroupItemDetails(order, FulfillmentGroupItemDetailType.FULFILLED);
        if (CollectionUtils.isNotEmpty(details)) {
            throw new ChangeAddressException(ChangeAddressErrorType.ALREADY_FULFILLED);
        }
        
        // implement additional check
        ExtensionResultHolder erh = new ExtensionResultHolder();
        ExtensionResultStatusType status = changeFulfillmentAddressExtensionManager.getProxy().checkRestrictionToChangeFulfillmentAddress(order, erh);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getThrowable() != null) {
            throwChangeAddressException(erh);
        }
        
        return order;
    }
}
