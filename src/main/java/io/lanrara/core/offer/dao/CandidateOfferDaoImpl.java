/*
 * Reads and writes candidate offers through the platform entity manager. Creation and lookup by id
 * are passed straight to it, and the lookup by order and offer is built as a criteria query.
 * Saving runs in a transaction of the rcmTransactionManager.
 */
package io.lanrara.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.CandidateOfferImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("rcmCandidateOfferDao")
public class CandidateOfferDaoImpl implements CandidateOfferDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public CandidateOffer create() {
        return em.create(CandidateOffer.class);
    }

    @Override
    public CandidateOffer findCandidateOffer(Long candidateOfferId) {
        // find needs the mapped entity class, so the lookup names CandidateOfferImpl while the
        // result is returned as the interface.
        return em.find(CandidateOfferImpl.class, candidateOfferId);
    }

    @Override
    public CandidateOffer findCandidateOffer(Long orderId, Long offerId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CandidateOffer> criteria = builder.createQuery(CandidateOffer.class);
        Root<CandidateOfferImpl> root = criteria.from(CandidateOfferImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("order").get("id"), orderId));
        predicates.add(builder.equal(root.get("offer").get("id"), offerId));
        criteria.where(predicates.toArray(new Predicate[0]));
        // Sorting by id descending with a single result keeps the newest row when several match:
        // for candidates 11 and 14 of the same order and offer, 14 is returned.
        criteria.orderBy(builder.desc(root.get("id")));

        TypedQuery<CandidateOffer> query = em.createQuery(criteria);
        query.setMaxResults(1);
        return CollectionUtil.getElement(query.getResultList());
    }

    /**
     * Only save declares a transaction; the reads above run in whatever transaction the caller
     * has, if any.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public CandidateOffer save(CandidateOffer candidateOffer) {
        return em.save(candidateOffer, true);
    }
}
