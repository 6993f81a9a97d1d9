// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;

/**
 * The offer item criteria entity.
 */
@Entity
@Table(name = "T_OFFER_ITEM_CRITERIA")
public class OfferItemCriteriaImpl implements OfferItemCriteria {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "OfferItemCriteriaId", columnName = "OFFER_ITEM_CRITERIA_ID")
    protected Long id;

    @Column(name = "QUANTITY", nullable = false)
    protected Integer quantity = 1;

    @Lob
    @Column(name = "ORDER_ITEM_MATCH_RULE")
    protected String matchRule;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public String getMatchRule() {
        return matchRule;
    }

    @Override
    public void setMatchRule(String matchRule) {
        this.matchRule = matchRule;
    }

    @Override
    public <G extends OfferItemCriteria> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        OfferItemCriteria cloned = createResponse.getClone();
        cloned.setQuantity(quantity);
        cloned.setMatchRule(matchRule);
        return createResponse;
    }
}
