/*
 * Builds and reads the candidate offers attached to an order, and turns a customer's offers into a
 * priority-sorted list of candidates for it. create merges request data into the order's existing
 * candidate for that offer, or into a new one. chooseCandidateOffer checks ownership before it
 * sets the chosen flag and saves inside the rcm transaction. getCandidateOffers prices each
 * customer offer alone against the order and keeps those that change its adjustment total or are
 * already applied, with addCandidateOfferDTO filling the display fields.
 * getCandidateOffersFromOrder maps the stored candidates back into DTOs.
 */
package io.lanrara.core.offer.service;

import io.lanrara.core.offer.dao.CandidateOfferDao;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.exception.CandidateOfferException;
import io.lanrara.core.offer.service.type.CandidateOfferErrorType;
import io.lanrara.core.order.domain.OrderOfferInfoXref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCandidateOfferService")
public class CandidateOfferServiceImpl implements CandidateOfferService {

    private static final Logger log = LoggerFactory.getLogger(CandidateOfferServiceImpl.class);

    @Resource(name = "rcmCandidateOfferDao")
    protected CandidateOfferDao candidateOfferDao;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "rcmTransactionManager")
    protected JpaTransactionManager transactionManager;

    @Override
    public CandidateOffer create() {
        return candidateOfferDao.create();
    }

    @Override
    public CandidateOffer create(Order order, CandidateOfferDTO dto) {

        CandidateOffer candidateOffer = candidateOfferDao.findCandidateOffer(order.getId(), dto.getOfferId());
        if (candidateOffer == null) {
            Offer offer = offerService.findOfferById(dto.getOfferId());
            candidateOffer = this.create();
            candidateOffer.setOrder(order);
            candidateOffer.setOffer(offer);
        }
        if (dto.getCustomerOfferId() != null) {
            CustomerOffer customerOffer = customerOfferService.findCustomerOfferById(dto.getCustomerOfferId());
            // A lookup that finds nothing sets the customer offer to null. A found customer offer
            // is attached only when it belongs to the order's customer; otherwise the previous
            // value stays.
            if (customerOffer == null || belongsToCustomer(customerOffer, order.getCustomer())) {
                candidateOffer.setCustomerOffer(customerOffer);
            }
        }
        // A null or empty code leaves any code already on the candidate in place, while the fields
        // below are always overwritten from the dto.
        if (StringUtils.isNotEmpty(dto.getCode())) {
            candidateOffer.setAssignableOfferCode(dto.getCode());
        }
        candidateOffer.setChosen(dto.isChosen());
        candidateOffer.setName(dto.getName());
        candidateOffer.setImageUrl(dto.getImageUrl());
        candidateOffer.setBetterOffer(dto.isBetterOffer());
        candidateOffer.setEstimateAmount(dto.getEstimateAmount());

        return candidateOffer;
    }

    /**
     * True only when the customer, the customer offer's customer and the customer id are all
     * present and the two ids are equal; any missing piece counts as not belonging.
     */
    private boolean belongsToCustomer(CustomerOffer customerOffer, Customer customer) {
        return customer != null
                && customerOffer.getCustomer() != null
                && customer.getId() != null
                && Objects.equals(customerOffer.getCustomer().getId(), customer.getId());
    }

    @Override
    public CandidateOffer findCandidateOfferById(Long candidateOfferId) {
        return candidateOfferDao.findCandidateOffer(candidateOfferId);
    }


    @Transactional(value = "rcmTransactionManager")
    @Override
    public CandidateOffer chooseCandidateOffer(Long candidateOfferId, Order order, Customer customer, boolean chosen) throws CandidateOfferException {

        CandidateOffer candidateOffer = this.findCandidateOfferById(candidateOfferId);
        if (candidateOffer == null) {
            throw new CandidateOfferException(CandidateOfferErrorType.NO_CANDIDATE_OFFER);
        } else if (!order.getCustomer().getId().equals(customer.getId())) {
            throw new CandidateOfferException(CandidateOfferErrorType.NO_AUTHORITY);
        } else if (!order.getCandidateOffers().contains(candidateOffer)) {
            //candidateOffer와 order와 매핑되었는지 다시한번 체크
            throw new CandidateOfferException(CandidateOfferErrorType.NO_ORDER_CANDIDATE_OFFER);
        }

        candidateOffer.setChosen(chosen);

        return candidateOfferDao.save(candidateOffer);
    }


    @Override
    public List<CandidateOfferDTO> getCandidateOffersFromOrder(Order order) {
        if (CollectionUtils.isEmpty(order.getCandidateOffers())) {
            return new ArrayList<>();
        }

        List<CandidateOfferDTO> candidates = new ArrayList<>();

        for (CandidateOffer candidateOffer : order.getCandidateOffers()) {
            CandidateOfferDTO dto = new CandidateOfferDTO(candidateOffer.getId()
                    , candidateOffer.getAssignableOfferCode()
                    , candidateOffer.isBetterOffer()
                    , candidateOffer.getEstimateAmount()
                    , candidateOffer.getName()
                    , candidateOffer.getImageUrl()
                    , candidateOffer.getPriority().intValue()
                    , candidateOffer.getOffer())
                    .withCustomerOfferId(candidateOffer.getCustomerOffer() != null ? candidateOffer.getCustomerOffer().getId() : null)
                    .withChosen(candidateOffer.isChosen());
            candidates.add(dto);
        }

        return candidates;
    }

    @Override
    public List<CandidateOfferDTO> getCandidateOffers(Order order, List<CustomerOffer> customerOffers) {
        List<CandidateOfferDTO> candidates = new ArrayList<>();
        Money totalAdjustmentValue = order.getTotalAdjustmentsValue();

        for (CustomerOffer customerOffer : customerOffers) {
            CandidateOfferDTO dto = null;

            AssignableOffer assignableOffer = customerOffer.getAssignableOffer();
            Offer offer = assignableOffer.getOffer();

            List<Offer> addedOfferList = new ArrayList<>();
            addedOfferList.add(offer);
            boolean usable = false;
            boolean betterOffer = false;
            Money estimateAmount = null;
            try {
                // If the estimate fails, the offer is skipped.
                estimateAmount = offerService.estimateAdjustmentTotal(addedOfferList, order);
            } catch (PricingException e) {
                log.error("Could not estimate adjustment total for customer offer {}", customerOffer.getId(), e);
                continue;
            }

            // Example: with current adjustments of 5000, an estimate of 7000 is usable and better,
            // and 3000 is usable but not better. Exactly 5000 is not usable and gets no DTO unless
            // the xref loop below finds it applied.
            if (!estimateAmount.equals(totalAdjustmentValue) ) {
                usable = true;
            }

            if (estimateAmount.greaterThan(totalAdjustmentValue)) {
                betterOffer = true;
            } else {
                betterOffer = false;
            }



            if (usable) {
                dto = this.addCandidateOfferDTO(customerOffer , offer, betterOffer, estimateAmount);
            }
            if (CollectionUtils.isNotEmpty(order.getOrderOfferInfoXrefs())) {

                // an offer already applied to the order stays listed as chosen, also when other
                // offers (a code) make its estimate differ from the current total
                for (OrderOfferInfoXref xref : order.getOrderOfferInfoXrefs()) {
                    // Matching is by customer offer id. A match rebuilds the DTO even if one was
                    // made above, and the break means only the first matching xref counts.
                    if (customerOffer.getId().equals(xref.getCustomerOfferId())) {
                        dto = this.addCandidateOfferDTO(customerOffer , offer, betterOffer, estimateAmount);
                        dto.withChosen(true);
                        break;
                    }
                }
            }

            if (dto != null) {
                candidates.add(dto);
            }

        }

        // BeanComparator reads the priority property by reflection and compares the values in
        // natural order, so candidates end up in ascending priority.
        if (CollectionUtils.isNotEmpty(candidates)) {
            Comparator fieldCompare = new BeanComparator("priority");
            Collections.sort(candidates, fieldCompare);
        }


        return candidates;
    }

    /**
     * The DTO id and the customer offer id are both the customer offer's id. Name, image, priority
     * and code come from the assignable offer when one is set; otherwise they come from the offer
     * and the code stays null.
     */
    protected CandidateOfferDTO addCandidateOfferDTO(CustomerOffer customerOffer, Offer offer, boolean betterOffer, Money estimateAmount) {

        Long id = customerOffer.getId();
        String code = null;
        String name;
        String imageUrl;
        Integer priority;

        if (customerOffer.getAssignableOffer() != null) {
            AssignableOffer assignableOffer = customerOffer.getAssignableOffer();
            name = assignableOffer.getName();
            imageUrl = assignableOffer.getImageUrl();
            priority = assignableOffer.getPriority().intValue();
            code = assignableOffer.getCode();

        } else {
            name = offer.getName();
            imageUrl = offer.getImageUrl();
            priority = offer.getPriority_2();
        }

        CandidateOfferDTO dto = new CandidateOfferDTO(id, code, betterOffer, estimateAmount, name, imageUrl, priority, offer)
                .withCustomerOfferId(id);

        return dto;
    }



}
