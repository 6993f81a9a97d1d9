/*
 * Declares a single adjustment of claim fulfillment fees on a target order. It takes the claim
 * request, fees imputed per Long id and the return fulfillment charge, and returns a calculation
 * result DTO.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.ClaimOfferCalculateResultDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;

import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

/**
 * Operations of the ClaimReturnOffer service; the bean implements them.
 */
public interface ClaimReturnOfferService {

    ClaimOfferCalculateResultDTO adjustClaimFulfillmentFee(Order target, ClaimRequest claimRequest, Map<Long, Money> imputedFees, Money returnFulfillmentCharge);

}
