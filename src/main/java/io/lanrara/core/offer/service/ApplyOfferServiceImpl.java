/*
 * Applies offer codes and customer (candidate) offers to an order, removes them again, and reports
 * each outcome as an ApplyOfferResultDTO. Each change method loads the order and records its
 * total. It then makes the change through the offer or order service and takes the old total minus
 * the new total as the discount. Most failures are not thrown to the caller: they become an
 * ApplyOfferException wrapped in an ErrorDTO on the result, so callers read errors from the result
 * object. Listing available customer offers goes straight to the offer service.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.offer.service.exception.CandidateOfferException;
import io.lanrara.core.order.exception.ApplyOfferException;
import io.lanrara.core.order.exception.type.ApplyOfferErrorType;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.exception.OfferAlreadyAddedException;
import org.dalnovan.core.offer.service.exception.OfferException;
import org.dalnovan.core.offer.service.exception.OfferExpiredException;
import org.dalnovan.core.offer.service.exception.OfferMaxUseExceededException;
import org.dalnovan.core.order.domain.NullOrderImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmApplyOfferService")
public class ApplyOfferServiceImpl implements ApplyOfferService {

    /**
     * Used here to look up offer codes, to choose candidate offers and to list customer offer
     * infos.
     */
    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    /**
     * Errors are collected in errorType and turned into a single ErrorDTO at the end. Applied and
     * the discount amount are set only on the success path.
     */
    @Override
    public ApplyOfferResultDTO addOfferCode(Long orderId, String code) {
        Order order = orderService.findOrderById(orderId);
        ApplyOfferErrorType errorType = null;

        ApplyOfferResultDTO result = new ApplyOfferResultDTO();
        result.setOfferCode(code);
        result.setOrderId(orderId);

        // A NullOrderImpl counts as no order, just like null.
        if (order == null || order instanceof NullOrderImpl) {
            errorType = ApplyOfferErrorType.INVALID_CHECKOUT_ORDER;
        } else {
            // The code is looked up only once the order exists. A null return means no offer code
            // matches.
            OfferCode offerCode = offerService.lookupOfferCodeByCode(code);
            if (offerCode == null) {
                errorType = ApplyOfferErrorType.INVALID_CODE;
            } else {
                try {
                    String marketingMessage = offerCode.getOffer().getMarketingMessage();
                    result.setMarketingMessage(marketingMessage);

                    // The total is read before the code is added and again after the save, so the
                    // discount reflects any repricing done by addOfferCode and save.
                    Money total = order.getTotal();
                    orderService.addOfferCode(order, offerCode, false);
                    orderService.save(order, true);
                    Money appliedTotal = order.getTotal();

                    // Example: 10000 before and 9000 after gives applied with a discount of 1000.
                    // Equal totals still count as applied, with a discount of 0. 10500 after gives
                    // PREVIOUS_OFFER_IS_PROFER, though by then the code has been added and the
                    // order saved.
                    if (total.greaterThanOrEqual(appliedTotal)) {
                        result.setApplied(true);
                        result.setDiscountAmount(total.subtract(appliedTotal));

                    } else {
                        errorType = ApplyOfferErrorType.PREVIOUS_OFFER_IS_PROFER;
                    }
                } catch (OfferException offerException) {
                    // Subtypes are tested in this order, and any other OfferException becomes
                    // UNKNOWN_OFFER_ERROR.
                    if (offerException instanceof OfferMaxUseExceededException) {
                        errorType = ApplyOfferErrorType.USE_LIMITED_EXCEEDED;
                    } else if (offerException instanceof OfferExpiredException) {
                        errorType = ApplyOfferErrorType.OFFER_HAS_EXPIRED;
                    } else if (offerException instanceof OfferAlreadyAddedException) {
                        errorType = ApplyOfferErrorType.OFFER_HAS_ALREADY_BEEN_ADDED;
                    } else {
                        errorType = ApplyOfferErrorType.UNKNOWN_OFFER_ERROR;
                    }
                } catch (PricingException exception) {
                    exception.printStackTrace();
                    errorType = ApplyOfferErrorType.UNKNOWN_OFFER_ERROR;
                }
            }
        }
        // A null errorType means success, and the result then carries no error.
        if (errorType != null) {
            result.setError(new ErrorDTO(new ApplyOfferException(errorType)));
        }
        return result;
    }

    /**
     * The order and the code are both looked up before either is checked. The ApplyOfferException
     * for a missing one, and any other exception, are caught below and put on the result.
     */
    @Override
    public ApplyOfferResultDTO removeOfferCode(Long orderId, String code) {
        ApplyOfferResultDTO result = new ApplyOfferResultDTO();
        result.setOrderId(orderId);
        result.setOfferCode(code);
        try {
            Order order = orderService.findOrderById(orderId, true);

            OfferCode offerCode = offerService.lookupOfferCodeByCode(code);
            if (order == null) {
                throw new ApplyOfferException(ApplyOfferErrorType.INVALID_CHECKOUT_ORDER);
            }
            if (offerCode == null) {
                throw new ApplyOfferException(ApplyOfferErrorType.INVALID_CODE);
            }

            Money total = order.getTotal();
            // Unlike the add paths, no orderService.save call follows.
            orderService.removeOfferCode(order, offerCode, true);
            // The old total minus the new total is negative when removal raises the price: 9000
            // before and 10000 after gives -1000. Applied is true whenever the total changed at
            // all.
            Money appliedTotal = total.subtract(order.getTotal());
            result.setApplied(!appliedTotal.isZero());
            result.setDiscountAmount(appliedTotal);
        } catch (Exception exception) {
            exception.printStackTrace();
            result.setError(new ErrorDTO(exception));
        }
        return result;
    }

    /**
     * The inner try turns CandidateOfferException (keeping its error and message) and
     * PricingException into ApplyOfferException. The outer catch puts that, or any other
     * exception, on the result. This path passes true to chooseCandidateOffer, and
     * removeCustomerOffer passes false.
     */
    @Override
    public ApplyOfferResultDTO addCustomerOffer(Long orderId, Long candidateOfferId) {
        ApplyOfferResultDTO result = new ApplyOfferResultDTO();
        result.setOrderId(orderId);

        try {
            try {
                Order order = orderService.findOrderById(orderId, true);
                if (order == null) {
                    throw new ApplyOfferException(ApplyOfferErrorType.INVALID_CHECKOUT_ORDER);
                }
                // Example: 20000 before and 18500 after the save gives a discount of 1500 and
                // applied true. An unchanged total gives zero and applied false.
                Money total = order.getTotal();
                CandidateOfferDTO candidate = offerService.chooseCandidateOffer(order, candidateOfferId, true);
                orderService.save(order, true);

                Money appliedTotal = total.subtract(order.getTotal());
                result.setMarketingMessage(candidate.getMarketingMessage());
                result.setApplied(!appliedTotal.isZero());
                result.setDiscountAmount(appliedTotal);
            } catch (CandidateOfferException exception) {
                exception.printStackTrace();
                throw new ApplyOfferException(exception.getError(), exception.getMessage());
            } catch (PricingException pricingException) {
                pricingException.printStackTrace();
                throw new ApplyOfferException(ApplyOfferErrorType.ERROR_ON_PROCESSING_OFFER);
            }
        } catch (Exception ex) {
            result.setError(new ErrorDTO(ex));
        }
        return result;
    }

    /**
     * Works like addCustomerOffer but passes false to chooseCandidateOffer and sets no marketing
     * message.
     */
    @Override
    public ApplyOfferResultDTO removeCustomerOffer(Long orderId, Long candidateOfferId) {
        ApplyOfferResultDTO result = new ApplyOfferResultDTO();
        result.setOrderId(orderId);
        // This lookup is outside both try blocks, so an exception from it reaches the caller
        // instead of the result.
        Order order = orderService.findOrderById(orderId, true);
        try {
            try {
                if (order == null) {
                    throw new ApplyOfferException(ApplyOfferErrorType.INVALID_CHECKOUT_ORDER);
                }
                Money total = order.getTotal();
                offerService.chooseCandidateOffer(order, candidateOfferId, false);
                orderService.save(order, true);

                // A positive amount means the total fell and a negative one means it rose; applied
                // only records that it changed.
                Money appliedTotal = total.subtract(order.getTotal());
                result.setApplied(!appliedTotal.isZero());
                result.setDiscountAmount(appliedTotal);
            } catch (CandidateOfferException exception) {
                exception.printStackTrace();
                throw new ApplyOfferException(exception.getError(), exception.getMessage());
            } catch (PricingException pricingException) {
                pricingException.printStackTrace();
                throw new ApplyOfferException(ApplyOfferErrorType.ERROR_ON_PROCESSING_OFFER);
            }
        } catch (Exception ex) {
            result.setError(new ErrorDTO(ex));
        }
        return result;
    }

    /**
     * Delegates directly, passing removeUseless through unchanged.
     */
    @Override
    public List<OfferInfoDTO> getAvailableCustomerOfferInfos(Customer customer, boolean removeUseless) {
        return offerService.getAvailableCustomerOfferInfos(customer, removeUseless);
    }
}
