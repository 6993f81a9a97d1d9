/*
 * Finds assignable offers and issues them to customers as customer offers, after checking the
 * customer's state and the per-customer download cap. The assign overloads resolve the offer by
 * code or id and fill in the alias, marketing message and dates from the offer. Each path ends in
 * processAssignOfferToCustomer, which checks eligibility with isAssignableOffer before calling the
 * customer offer service. Product-to-offer mappings are rebuilt in one transaction: the DAO
 * removes the mappings keyed on the latest mapping's creation time, and the new map is then saved.
 * Product listings read these mappings back with a downloadable flag for each offer.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.config.service.SystemPropertyManageService;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.core.offer.dao.AssignableOfferDao;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferProductMapping;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import io.lanrara.core.offer.service.exception.CustomerOfferException;
import io.lanrara.core.offer.service.type.AssignableOfferErrorType;

import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmAssignableOfferService")
public class AssignableOfferServiceImpl implements AssignableOfferService {

    private static final Logger log = LoggerFactory.getLogger(AssignableOfferServiceImpl.class);
    private static final String ASSIGNABLE_OFFER_VERSION_KEY = "platform.config.core.assignable.offer.version.key";

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "rcmAssignableOfferDao")
    protected AssignableOfferDao dao;

    @Resource(name = "rcmSystemPropertyManageService")
    protected SystemPropertyManageService systemPropertyManageService;

    /**
     * Callers here treat a null return as no offer with this code.
     */
    @Override
    public AssignableOffer findAssignableOfferByCode(String code) {
        return dao.findAssignableOfferByCode(code);
    }

    /**
     * A null alias or marketing message falls back to the offer's own value; an empty string is
     * kept, since defaultString replaces only null. Null dates fall back to the offer's assign
     * start and end dates.
     */
    @Override
    public CustomerOffer assignOfferToCustomer(Customer customer,
                                               AssignableOffer assignableOffer,
                                               String aliasGroup, String marketingMessage,
                                               LocalDateTime availableAt, LocalDateTime availableUntil) throws AssignableOfferException {
        // An inactive customer is refused here, even for offers that isAssignableOffer would allow
        // without an active customer.
        if (customer == null || !customer.isActiveUser()) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_CUSTOMER);
        }
        aliasGroup = StringUtils.defaultString(aliasGroup, assignableOffer.getOffer().getAlias());
        marketingMessage = StringUtils.defaultString(marketingMessage, assignableOffer.getOffer().getMarketingMessage());

        if (availableAt == null) {
            availableAt = assignableOffer.getStartDateOnAssign();
        }
        if (availableUntil == null) {
            availableUntil = assignableOffer.getEndDateOnAssign();
        }
        return processAssignOfferToCustomer(customer, assignableOffer, aliasGroup, marketingMessage, availableAt, availableUntil);
    }

    @Override
    public CustomerOffer assignOfferToCustomer(Customer customer, String code) throws AssignableOfferException {
        // A blank code and an unknown code both give NO_ASSIGNABLE_OFFER.
        if (StringUtils.isBlank(code)) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }
        AssignableOffer assignableOffer = findAssignableOfferByCode(code);
        if (assignableOffer == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }
        Offer offer = assignableOffer.getOffer();
        // The offer's own alias, message and dates are passed explicitly, so the overload's null
        // fallbacks change nothing on this path.
        return assignOfferToCustomer(customer, assignableOffer, offer.getAlias(), offer.getMarketingMessage(), assignableOffer.getStartDateOnAssign(), assignableOffer.getEndDateOnAssign());
    }

    @Override
    public CustomerOffer assignOfferToCustomerById(Customer customer, Long assignableOfferId) throws AssignableOfferException {
        if (assignableOfferId == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }
        AssignableOffer assignableOffer = findAssignableOfferById(assignableOfferId);
        if (assignableOffer == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }
        Offer offer = assignableOffer.getOffer();

        return assignOfferToCustomer(customer, assignableOffer, offer.getAlias(), offer.getMarketingMessage(), assignableOffer.getStartDateOnAssign(), assignableOffer.getEndDateOnAssign());
    }

    /**
     * Checks run in order, each with its own error type: missing customer, then missing offer,
     * then eligibility.
     */
    protected CustomerOffer processAssignOfferToCustomer(Customer customer, AssignableOffer ao, String aliasGroup, String marketingMessage, LocalDateTime availableAt, LocalDateTime availableUntil) throws AssignableOfferException {
        if (customer == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_CUSTOMER);
        }
        if (ao == null) {
            throw new AssignableOfferException(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER);
        }
        if (!isAssignableOffer(customer, ao)) {
            throw new AssignableOfferException(AssignableOfferErrorType.NOT_ASSIGNABLE);
        }
        try {
            // A CustomerOfferException becomes NOT_ASSIGNABLE and carries over its message and its
            // error's status.
            return customerOfferService.assignOfferToCustomer(customer.getId(), ao, aliasGroup, marketingMessage, availableAt, availableUntil);
        } catch (CustomerOfferException exception) {
            throw new AssignableOfferException(AssignableOfferErrorType.NOT_ASSIGNABLE, exception.getMessage(), exception.getError().getStatus());
        }
    }

    /**
     * Example: a product mapped to offers 3, 7 and 9, where 7 no longer exists, yields two DTOs.
     * Each DTO carries the one version code read before the loop and a downloadable flag from
     * isAssignableOffer for this customer.
     */
    @Override
    public List<AssignableOfferDTO> getAvailableAssignableOffers(Customer customer, Long productId) {
        List<AssignableOfferProductMapping> assignableOfferProductMappings = dao.getAssignableOfferProductMappings(productId);

        List<AssignableOfferDTO> list = new ArrayList<>();
        // With no mappings, an empty list is returned without reading the version code.
        if (CollectionUtils.isEmpty(assignableOfferProductMappings)) {
            return list;
        }
        String versionCode = getVersionCode();
        for (AssignableOfferProductMapping mapping : CollectionUtils.emptyIfNull(assignableOfferProductMappings)) {
            Long assignableOfferId = mapping.getAssignableOfferId();
            AssignableOffer assignableOffer = this.findAssignableOfferById(assignableOfferId);
            if (assignableOffer != null) {
                AssignableOfferDTO dto = new AssignableOfferDTO(
                        assignableOffer.getId(),
                        assignableOffer.getName(),
                        assignableOffer.getCode(),
                        assignableOffer.isForced(),
                        assignableOffer.getImageUrl(),
                        assignableOffer.getPriority(),
                        assignableOffer.getOffer(), versionCode, assignableOffer.getAvailableAt(), assignableOffer.getAvailableUntil())
                        .withDownloadable(isAssignableOffer(customer, assignableOffer));
                list.add(dto);
            }
        }
        return list;
    }

    @Override
    public List<AssignableOffer> getAssignableOffers(List<Long> assignableOfferIds) {
        return dao.getAssignableOffers(assignableOfferIds);
    }

    @Override

    public List<AssignableOffer> getAllAssignableOffers() {
        return dao.getAllAssignableOffers();
    }

    @Override
    public boolean isAssignableOffer(Customer customer, AssignableOffer assignableOffer) {
        if (assignableOffer == null) {
            return false;
        }
        // Active-customer-only offers need an active customer; all others are assignable to anyone,
        // even a null customer. A customer's download cap holds for both.
        if (assignableOffer.isActiveCustomerOnly()) {
            if (customer == null || !customer.isActiveUser()) {
                return false;
            }
        } else if (customer == null) {
            return true;
        }
        // The cap counts as reached when downloads are at or above it. With a max of 1, one
        // download returns false and zero downloads return true. With no cap, no count lookup is
        // made.
        if (assignableOffer.getMaxDownloadCount() != null) {
            Integer maxDownloadCount = assignableOffer.getMaxDownloadCount();
            Integer downloadedCount = customerOfferService.getCountDownloadedCustomerOffer(customer.getId(), assignableOffer.getId());
            if (maxDownloadCount <= downloadedCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs as one transaction on rcmTransactionManager, so the removal and the new inserts commit
     * together. The map goes from a product id to the assignable offer ids for that product.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void createAssignableOfferProductMappings(Map<Long, List<Long>> assignableProductMappings) {
        //가장 최근에 저장된 버전 확인
        LocalDateTime latestMappingAt = getLatestAssignableProductMappingAt();
        //버전에 해당하는 맵 삭제
        if (latestMappingAt != null) {
            // Removal is skipped when no mapping is stored yet. Otherwise it runs inside this
            // method's transaction.
            this.removeOldVersionProductMappings(latestMappingAt);
        }

        //AssignableProductMapping 을 새로 저장
        if (MapUtils.isNotEmpty(assignableProductMappings)) {
            for (Iterator<Map.Entry<Long, List<Long>>> iterator = assignableProductMappings.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Long, List<Long>> entry = iterator.next();
                Long productId = entry.getKey();
                List<Long> assignableOfferIds = entry.getValue();
                // The counter starts at 1 for each product, so flushing is per product list. With
                // 23 ids, it flushes after the 10th, 20th and 23rd save. An empty list saves and
                // flushes nothing.
                int i = 1;
                int size = assignableOfferIds.size();
                for (Long assignableOfferId : assignableOfferIds) {
                    //저장
                    AssignableOfferProductMapping mapping = dao.create();
                    mapping.setProductId(productId);
                    mapping.setAssignableOfferId(assignableOfferId);
                    dao.save(mapping);
                    log.debug(i + "번째 AssignableOfferProductMapping 저장 완료");
                    //10개 단위마다, 그리고 마지막에 flush 실행
                    if (i % 10 == 0 || i == size) {
                        dao.flush();
                        log.debug("FLUSH 성공");
                    }
                    i++;
                }
            }
        }

    }

    @Transactional("rcmTransactionManager")
    @Override
    public void removeOldVersionProductMappings(LocalDateTime latestMappingAt) {
        dao.removeOldVersionProductMappings(latestMappingAt);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void updateAssignableOfferToUniqueCode(Long id) {
        // An unknown id is ignored. Otherwise the offer gets a code that no lookup matched when
        // getUniqueCode drew it.
        AssignableOffer assignableOffer = dao.findAssignableOfferById(id);
        if (assignableOffer != null) {
            assignableOffer.setCode(getUniqueCode());
            dao.save(assignableOffer);
        }
    }

    @Override
    public AssignableOffer findAssignableOfferById(Long assignableOfferId) {
        return dao.findAssignableOfferById(assignableOfferId);
    }

    @Override
    public String getVersionCode() {
        return dao.getVersionCode();
    }

    /**
     * Returns null when no mapping exists, which lets createAssignableOfferProductMappings skip
     * the removal step.
     */
    @Override
    public LocalDateTime getLatestAssignableProductMappingAt() {
        AssignableOfferProductMapping mapping = dao.getLatestAssignableOfferProductMapping();
        return mapping == null ? null : mapping.getCreatedAt();
    }

    /**
     * Draws ids with RandomUtil.generateRandomId(10) until one matches no existing assignable
     * offer. A NoSuchAlgorithmException leaves codeValue null, so the loop tries again. The loop
     * ends only after a draw succeeds and the lookup finds nothing.
     */
    private String getUniqueCode() {
        String codeValue = null;
        while (codeValue == null) {
            try {
                codeValue = RandomUtil.generateRandomId(10);
                AssignableOffer offer = findAssignableOfferByCode(codeValue);
                // A code that is already in use resets codeValue to null, and the while condition
                // then forces another draw.
                if (offer != null) {
                    codeValue = null;
                } else {
                    break;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return codeValue;
    }

}
