/*
 * Declares the persistence operations for fulfillment group item details: creating new detail and
 * detail-payment entities, saving a detail, and listing details by claim id or by order and detail
 * type.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.util.List;

import org.dalnovan.core.order.domain.Order;

public interface FulfillmentGroupItemDetailDao {
    FulfillmentGroupItemDetail createFulfillmentGroupItemDetail();
    FulfillmentGroupItemDetailPayment createFulfillmentGroupItemDetailPayment();

    FulfillmentGroupItemDetail save(FulfillmentGroupItemDetail fulfillmentGroupItemDetail);

    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsByClaimId(Long claimId);
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(Order order, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType);
}
