/*
 * Declares the operations on fulfillment group item details: building them through a workflow,
 * removing them from their items by type or by claim, reading them back, and creating blank detail
 * and payment instances.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemResponse;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;

public interface FulfillmentGroupItemDetailService {
    /**
     * claimId may be null. The implementation then leaves the seed's claim unset and reports a
     * workflow failure inside the returned response rather than throwing.
     */
    FulfillmentItemResponse createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType type, FulfillmentItemForm[] fulfillmentItemForms, Customer customer, Long claimId);
    void archiveFulfillmentGroupItemDetails(FulfillmentGroup fulfillmentGroup, FulfillmentGroupItemDetailType type);
    FulfillmentGroupItemDetail createFulfillmentGroupItemDetail();
    void archiveFulfillmentGroupItemDetailsByClaimId(List<Long> fulfillmentGroupItemIds, Long claimId);
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsByClaimId(Long claimId);
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(Order order, FulfillmentGroupItemDetailType type);
    FulfillmentGroupItemDetailPayment createFulfillmentGroupItemDetailPayment();
}
