/*
 * Implements the claim service as a thin layer over the DAO bean rcmClaimDao: every method
 * forwards its arguments to the matching DAO method and returns the DAO's result. Four methods
 * write: removeClaimPayment, delete and both save overloads. Only these four are annotated to run
 * in a transaction on rcmTransactionManager. The reads and create methods have no annotation and
 * run inside the caller's transaction, if there is one. createClaimPayment and
 * createClaimReturnImputedFee also link the new object to the given parent before returning it,
 * but neither persists it.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.dao.ClaimDao;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmClaimService")
public class ClaimServiceImpl implements ClaimService{

    /**
     * Injected by bean name; every lookup, factory call and write in this class goes through this
     * DAO.
     */
    @Resource(name="rcmClaimDao")
    protected ClaimDao claimDao;

    @Override
    public Claim findClaimById(Long id) {
        return claimDao.findClaimById(id);
    }

    @Override
    public List<Claim> getClaimOrdersForPlacedOrder(PlacedOrder order) {
        return claimDao.getClaimOrdersForPlacedOrder(order);
    }

    /**
     * Runs in an rcmTransactionManager transaction, so the physical removal commits or rolls back
     * together with other work in that transaction.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void removeClaimPayment(ClaimPayment payment) {
        claimDao.removeClaimPayment(payment);
    }

    @Override
    public Claim createClaimCancel() {
        return claimDao.createClaimCancel();
    }

    @Override
    public Claim createClaimReturn() {
        return claimDao.createClaimReturn();
    }

    @Override
    public ClaimReturnOfferInfo createClaimReturnOfferInfo() {
        return claimDao.createClaimReturnOfferInfo();
    }

    /**
     * Transactional, so the DAO's removal of the claim and its payment data commits or rolls back
     * as one unit.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void delete(Claim claim) {
        claimDao.delete(claim);
    }

    @Override
    public int getClaimedQuantity(Long fgiId) {
        return claimDao.getClaimedQuantity(fgiId);
    }

    /**
     * The four arguments reach the DAO in the same positions, so the first is the current order
     * number and the last is the temporary-return flag declared on the interface.
     */
    @Override
    public int getClaimOfferUseCount(String claimNumber, Customer customer, Long offerId, Boolean ableRestore) {
        return claimDao.getClaimOfferUseCount(claimNumber, customer, offerId, ableRestore);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public ClaimReturnOfferInfo save(ClaimReturnOfferInfo offerInfo) {
        return claimDao.save(offerInfo);
    }

    @Override
    public ClaimReturnImputedFee createClaimReturnImputedFee(ClaimReturn claim) {
        // The DAO supplies a blank fee, which is tied to the given return before it is handed
        // back; nothing is saved here, so the caller must persist it.
        ClaimReturnImputedFee fee = claimDao.createClaimReturnImputedFee();
        fee.setClaimReturn(claim);
        return fee;
    }

    @Override
    public ClaimItem createClaimItem() {
        return claimDao.createClaimItem();
    }

    @Override
    public ClaimPayment createClaimPayment(Claim claim) {
        // Same pattern as the imputed fee: the new payment already points at the given claim when
        // returned, but it is not saved here.
        ClaimPayment claimPayment = claimDao.createClaimPayment();
        claimPayment.setClaim(claim);
        return claimPayment;
    }

    @Override
    public ClaimReason findClaimReasonById(Long id) {
        return claimDao.findClaimReasonById(id);
    }

    @Override
    public List<ClaimReason> getClaimReasons(ClaimType claimType) {
        return claimDao.getClaimReasons(claimType);
    }

    @Override
    public Claim findClaimByClaimNumber(String claimNumber) {
        return claimDao.findClaimByClaimNumber(claimNumber);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public Claim save(Claim claim) {
        // The DAO's return value is passed back rather than the argument, so callers should keep
        // working with the returned instance.
        return claimDao.save(claim);
    }

    @Override
    public List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType) {
        return claimDao.getClaimReturnsByReturnStatus(returnStatusType);
    }

    @Override
    public List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType) {
        return claimDao.getClaimReturnIdsByReturnStatus(returnStatusType);
    }

    @Override
    public ClaimItem findClaimItemByOrderItem(OrderItem orderItem) {
        return claimDao.findClaimItemByOrderItem(orderItem);
    }

    @Override
    public List<Claim> getClaims(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
        return claimDao.getClaims(customer, availableAt, availableUntil, paging);
    }

    @Override
    public Integer getClaimsCount(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
        // Takes the same customer, time window and paging as getClaims and forwards them
        // unchanged; pass the same values to both when pairing a list with its count.
        return claimDao.getClaimsCount(customer, availableAt, availableUntil, paging);
    }

    @Override
    public ClaimItem findClaimItemById(Long claimItemId) {
        return claimDao.findClaimItemById(claimItemId);
    }

}
