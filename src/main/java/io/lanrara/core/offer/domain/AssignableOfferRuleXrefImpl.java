/*
 * Persists each rule link of an assignable offer as a row of T_ASSIGNABLE_OFFER_RULE_XREF, adding
 * to AbstractRuleXrefImpl only the owning offer, and caches rows in the same region name that
 * AssignableOffer declares.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.AbstractRuleXrefImpl;
import io.lanrara.common.jpa.domain.annotation.Description;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.rule.SimpleRule;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Join entity tying an assignable offer to one match rule under a map key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ASSIGNABLE_OFFER_RULE_XREF")
@Description(name = "AssignableOfferRuleXref", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = AssignableOffer.CACHE_REGION_NAME)
public class AssignableOfferRuleXrefImpl extends AbstractRuleXrefImpl implements AssignableOfferRuleXref {

    private static final long serialVersionUID = 1L;

    /**
     * optional = false makes the owning offer mandatory for every row; its id is stored in
     * ASSIGNABLE_OFFER_ID.
     */
    @ManyToOne(targetEntity = AssignableOfferImpl.class, optional = false)
    @JoinColumn(name = "ASSIGNABLE_OFFER_ID")
    @AdminPresentation(excluded = true)
    protected AssignableOffer assignableOffer;

    /**
     * The xref is itself the rule, so callers get this same object back as a SimpleRule rather
     * than a separate rule entity.
     */
    @Override
    public SimpleRule getAssignableOfferRule() {
        return this;
    }

    @Override
    public AssignableOffer getAssignableOffer() {
        return assignableOffer;
    }

    @Override
    public void setAssignableOffer(AssignableOffer assignableOffer) {
        this.assignableOffer = assignableOffer;
    }
}
