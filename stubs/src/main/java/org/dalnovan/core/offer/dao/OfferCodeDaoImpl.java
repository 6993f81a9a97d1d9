// Stand-in for the framework's offer DAOs: written from how this code calls it.
package org.dalnovan.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferCodeImpl;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.stereotype.Repository;

/**
 * JPA offer code DAO.
 */
@Repository("blOfferCodeDao")
public class OfferCodeDaoImpl implements OfferCodeDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public OfferCode create() {
        return em.create(OfferCode.class);
    }

    @Override
    public OfferCode save(OfferCode offerCode) {
        return em.save(offerCode, true);
    }

    @Override
    public void delete(OfferCode offerCode) {
        OfferCode managed = em.contains(offerCode) ? offerCode : readOfferCodeById(offerCode.getId());
        if (managed != null) {
            em.remove(managed);
        }
    }

    @Override
    public OfferCode readOfferCodeById(Long offerCodeId) {
        return offerCodeId == null ? null : em.find(OfferCodeImpl.class, offerCodeId);
    }

    @Override
    public OfferCode readOfferCodeByCode(String code) {
        TypedQuery<OfferCode> query = em.createNamedQuery("BC_READ_OFFER_CODE_BY_CODE", OfferCode.class);
        query.setParameter("code", code);
        List<OfferCode> codes = query.getResultList();
        return codes.isEmpty() ? null : codes.get(0);
    }

    @Override
    public Long countUses(OfferCode offerCode) {
        TypedQuery<Long> query = em.createQuery("SELECT COUNT(o) FROM " + OrderImpl.class.getName()
                + " o JOIN o.addedOfferCodes code WHERE code.id = :codeId AND o.status = :status", Long.class);
        query.setParameter("codeId", offerCode.getId());
        query.setParameter("status", OrderStatusType.SUBMITTED.getType());
        Long count = query.getSingleResult();
        return count == null ? 0L : count;
    }
}
