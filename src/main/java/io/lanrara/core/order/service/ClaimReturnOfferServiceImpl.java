/*
 * Applies return and exchange fulfillment offers to the fees charged when a claim is made.
 * getClaimOfferTarget gathers candidate offers: either those recorded on an existing return claim,
 * or automatic offers plus the customer's chosen customer offers and offer codes, noting the
 * rejected ids and codes. adjustClaimFulfillmentFee then walks the sorted candidates. Each
 * qualifying offer reduces the per-item imputed fees and the return fulfillment charge left by the
 * previous one, and the amount it saves is recorded. A flag carried through the loop and checked
 * by isQualifiedOffer stops further offers once fees reach zero or an offer is not combinable.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.service.dto.ClaimOfferCalculateResultDTO;
import io.lanrara.core.order.service.dto.ClaimOfferCalculatorDTO;
import io.lanrara.core.order.service.dto.ClaimOfferDTO;
import io.lanrara.core.order.service.dto.ClaimOfferDetailDTO;
import io.lanrara.core.order.service.dto.ClaimOfferTargetDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.type.ClaimOfferType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.discount.domain.PromotableOfferUtility;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmClaimReturnOfferService")
public class ClaimReturnOfferServiceImpl implements ClaimReturnOfferService {

    @Resource(name = "rcmClaimReturnRuleProcessor")
    protected ClaimReturnRuleProcessor claimReturnRuleProcessor;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    /**
     * With a claim number, only offers recorded on a matching ClaimReturn are reused, filtered by
     * fulfillment type; the given customer offer ids and codes are then ignored and never marked
     * useless. Without one, automatic fulfillment offers are added first, then customer offers and
     * codes, and each rejected one goes to the useless lists.
     */
    protected ClaimOfferTargetDTO getClaimOfferTarget(final String claimNumber,
                                                      final Customer customer,
                                                      final FulfillmentOfferType fulfillmentOfferType,
                                                      final List<Long> customerOfferIds,
                                                      final List<String> offerCodes) {

        final ClaimOfferTargetDTO target = new ClaimOfferTargetDTO();
        // returned offer info check
        if (StringUtils.isNotEmpty(claimNumber)) {
            Claim claim = claimService.findClaimByClaimNumber(claimNumber);

            if (claim != null && claim instanceof ClaimReturn) {
                ClaimReturn claimReturn = (ClaimReturn) claim;
                if (CollectionUtils.isNotEmpty(claimReturn.getClaimReturnOfferInfos())) {
                    for (ClaimReturnOfferInfo info : claimReturn.getClaimReturnOfferInfos()) {
                        Offer offer = offerService.findOfferById(info.getOfferId());
                        if (offer.isValidFulfillmentOffer(fulfillmentOfferType)) {
                            target.addOffer(offer);
                        }
                    }
                }
            }
        } else {
            List<Offer> fulfillmentOffers = offerService.getFulfillmentOffers(fulfillmentOfferType, true);

            if (CollectionUtils.isNotEmpty(fulfillmentOffers)) {
                for (Offer offer : fulfillmentOffers) {
                    target.addOffer(offer);
                }
            }

            if (CollectionUtils.isNotEmpty(customerOfferIds)) {
                for (Long customerOfferId : customerOfferIds) {
                    CustomerOffer customerOffer = customerOfferService.findCustomerOfferById(customerOfferId);

                    // A customer offer counts only if it is found, available to this customer,
                    // valid for the fulfillment type and active now; any other case records its id
                    // as useless.
                    if (customerOffer != null && customerOffer.isAvailable(customer)) {
                        Offer offer = customerOffer.getAssignableOffer().getOffer();

                        if (offer.isValidFulfillmentOffer(fulfillmentOfferType) && offer.isAvailableNow()) {
                            target.addOffer(offer);
                        } else {
                            target.addUselessCustomerOfferId(customerOfferId);
                        }
                    } else {
                        target.addUselessCustomerOfferId(customerOfferId);
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(offerCodes)) {
                for (String offerCode : offerCodes) {
                    OfferCode code = offerService.lookupOfferCodeByCode(offerCode);

                    if (code != null) {
                        if (code.getOffer().isValidFulfillmentOffer(fulfillmentOfferType) && code.getOffer().isAvailableNow()) {
                            target.addOffer(code.getOffer(), code.getOfferCode());
                        } else {
                            target.addUselessOfferCode(code.getOfferCode());
                        }
                    } else {
                        // An unknown code is recorded as typed, while a code that is found but
                        // unusable is recorded by its stored code.
                        target.addUselessOfferCode(offerCode);
                    }

                }
            }
        }

        return target;
    }

    /**
     * Starts from new Money() and adds every value, so a null or empty map yields that starting
     * value.
     */
    private Money getTotalImputedFee(Map<Long, Money> imputedFees) {
        Money total = new Money();
        if (MapUtils.isNotEmpty(imputedFees)) {
            for (Money money : imputedFees.values()) {
                total = total.add(money);
            }
        }
        return total;
    }


    @Override
    public ClaimOfferCalculateResultDTO adjustClaimFulfillmentFee(Order target, ClaimRequest claimRequest, Map<Long, Money> imputedFees, Money returnFulfillmentCharge) {
        // With no imputed fees and a zero charge there is nothing to discount, so an empty result
        // is returned without looking up offers.
        if (MapUtils.isEmpty(imputedFees) && returnFulfillmentCharge.isZero()) {
            return new ClaimOfferCalculateResultDTO();
        }

        FulfillmentOfferType fulfillmentOfferType = claimRequest.getClaimRequestDTO().isExchangeClaim()? FulfillmentOfferType.EXCHANGE : FulfillmentOfferType.RETURN;
        ClaimRequestDTO claimRequestDTO = claimRequest.getClaimRequestDTO();
        Customer customer = target.getCustomer();

        ClaimOfferTargetDTO claimOfferTarget = getClaimOfferTarget(claimRequestDTO.getClaimNumber(), customer, fulfillmentOfferType, claimRequestDTO.getCustomerOfferIds(), claimRequestDTO.getOfferCodes());

        ClaimOfferCalculateResultDTO fee = new ClaimOfferCalculateResultDTO();

        if (MapUtils.isNotEmpty(claimOfferTarget.getClaimOffers())) {

            Map<String, Object> ruleParams = new HashMap<>();
            ruleParams.put("customer", customer);
            // toAdd gates every later offer. It turns false when the fees reach zero or an offer
            // changes nothing, and after an applied offer it follows that offer's combinable flag.
            boolean toAdd = true;
            for (Map.Entry<Long, ClaimOfferDetailDTO> entry : claimOfferTarget.getSortedClaimOffers().entrySet()) {
                ClaimOfferDetailDTO detail = entry.getValue();
                Offer offer = detail.getOffer();

                Money previousTotalImputedFee = getTotalImputedFee(imputedFees);
                // Recomputed on each pass from the fees left by earlier offers, so once those and
                // the charge reach zero no further offer qualifies.
                if (previousTotalImputedFee.isZero() && returnFulfillmentCharge.isZero()) {
                    toAdd = false;
                }

                if (isQualifiedOffer(toAdd, claimRequestDTO.getClaimNumber(), offer, customer, ruleParams)) {
                    Money previousTotal = previousTotalImputedFee.add(returnFulfillmentCharge);

                    ClaimOfferCalculatorDTO calculator = new ClaimOfferCalculatorDTO(offer, target.getCurrency());

                    Map<Long, Money> adjustedImputedFees = new HashMap<>();
                    for (Map.Entry<Long, Money> feeEntry : imputedFees.entrySet()) {
                        Money imputedFee = feeEntry.getValue();
                        // Each item's fee is adjusted separately by the offer's value, keeping the
                        // item ids so the result maps back per item.
                        Money adjusted = PromotableOfferUtility.computeAdjustmentValue(imputedFee, offer.getValue_2(), calculator, calculator);
                        adjustedImputedFees.put(feeEntry.getKey(), adjusted);
                    }

                    Money adjustedImputedFee = getTotalImputedFee(adjustedImputedFees);

                    Money adjustedReturnFulfillmentCharge = PromotableOfferUtility.computeAdjustmentValue(returnFulfillmentCharge, offer.getValue_2(), calculator, calculator);

                    Money sumAdjustedAmount = adjustedImputedFee.add(adjustedReturnFulfillmentCharge);

                    // An offer that leaves the total unchanged saves nothing, so it is marked
                    // useless and blocks later offers.
                    if (previousTotal.equals(sumAdjustedAmount)) {
                        setUnconfirmedOffer(claimOfferTarget, detail);
                        toAdd = false;
                    } else {
                        // For example, fees of 3000 and 2000 with a charge of 2500 give a previous
                        // total of 7500; if the offer brings them to 2400, 1600 and 2000, the
                        // adjusted sum is 6000 and the offer amount is 1500.
                        Money offerAmount = MoneyUtil.safeSubtract(previousTotal, sumAdjustedAmount);

                        // The adjusted amounts replace the inputs, so the next offer works on what
                        // this one left and the returned fees reflect every applied offer.
                        imputedFees = adjustedImputedFees;
                        returnFulfillmentCharge = adjustedReturnFulfillmentCharge;

                        ClaimOfferDTO claimOfferDTO = new ClaimOfferDTO().withOfferId(offer.getId())
                                .withOfferAmount(offerAmount)
                                .withAutomaticallyAdded(detail.getClaimOfferType().equals(ClaimOfferType.AUTOMATIC_OFFER))
                                .withCustomerOfferId(detail.getCustomerOfferId())
                                .withOfferCode(detail.getOfferCode())
                                .withOfferName(offer.getName())
                                .withMarketingMessage(offer.getMarketingMessage());
                        fee.addClaimOffer(claimOfferDTO);
                        toAdd = offer.isCombinableWithOtherOffers();
                    }
                } else {
                    // Offers rejected here, including those skipped because toAdd was false, are
                    // recorded as useless when they came from a customer offer or a code.
                    setUnconfirmedOffer(claimOfferTarget, detail);
                }
            }
        }

        // The useless ids and codes are copied into new lists for the result.
        return fee.withImputedFees(imputedFees)
                .withReturnFulfillmentCharge(returnFulfillmentCharge)
                .withUselessOfferCodes(new ArrayList<>(claimOfferTarget.getUselessOfferCodes()))
                .withUselessCustomerOfferIds(new ArrayList<>(claimOfferTarget.getUselessCustomerOfferIds()));
    }

    /**
     * Automatic offers have no id or code to report, so only customer offers and offer codes are
     * recorded.
     */
    private void setUnconfirmedOffer(ClaimOfferTargetDTO claimOfferTarget, ClaimOfferDetailDTO detail) {
        if (detail.getClaimOfferType().equals(ClaimOfferType.CUSTOMER_OFFER)) {
            claimOfferTarget.addUselessCustomerOfferId(detail.getCustomerOfferId());
        } else if (detail.getClaimOfferType().equals(ClaimOfferType.OFFER_CODE)) {
            claimOfferTarget.addUselessOfferCode(detail.getOfferCode());
        }
    }

    /**
     * Returns false whenever combining is no longer allowed, and offers reached with a claim
     * number pass without further checks. Otherwise the per-customer use limit is checked, then
     * the rule match with the customer in ruleParams, then the offer's time period; the last two
     * run only while the result is still true.
     */
    protected boolean isQualifiedOffer(boolean combinePreviousOffer, String claimNumber, Offer offer, Customer customer, Map<String, Object> ruleParams) {
        if (!combinePreviousOffer) {
            return false;
        }
        // if claimNumber is present, don't check further
        if (StringUtils.isNotEmpty(claimNumber)) {
            return true;
        }

        // Verify that the offer is time active
        boolean result = offer.isAvailableNow();
        // If usage is limited, verify that this customer has not exceeded this limit
        if (offer.isLimitedUsePerCustomer()) {
            // The use count comes from the claim service, and the offer passes only while that
            // count is below the offer's maximum uses per customer.
            int useCount = claimService.getClaimOfferUseCount(claimNumber, customer, offer.getId(), offer.isAbleRestore());
            result = offer.getMaxUsesPerCustomer().intValue() > useCount;
        }

        if (result) {
            // If rules based, verify that the rules match for this customer
            result = claimReturnRuleProcessor.checkForMatch(offer, ruleParams);
        }

        if (result) {
            // Check that offer could apply to the window of time set up on the offer
            result = offerService.couldOfferApplyToTimePeriod(offer);
        }

        return result;
    }
}
