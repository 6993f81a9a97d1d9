// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferImpl;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

/**
 * An assignable offer handed to one customer, usable within its dates.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_OFFER")
public class CustomerOfferImpl implements CustomerOffer {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "CustomerOfferId", columnName = "CUSTOMER_OFFER_ID")
    protected Long id;

    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    protected Customer customer;

    @ManyToOne(targetEntity = AssignableOfferImpl.class, optional = false)
    @JoinColumn(name = "ASSIGNABLE_OFFER_ID")
    protected AssignableOffer assignableOffer;

    @Column(name = "IS_FORCED")
    protected Boolean forced;

    @Column(name = "MARKETING_MESSAGE")
    protected String marketingMessage;

    /** A customer offer is forced when its assignable offer is, unless set otherwise. */
    @PrePersist
    protected void prePersist() {
        if (forced == null && assignableOffer != null) {
            forced = assignableOffer.isForced();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public AssignableOffer getAssignableOffer() {
        return assignableOffer;
    }

    @Override
    public void setAssignableOffer(AssignableOffer assignableOffer) {
        this.assignableOffer = assignableOffer;
    }

    @Override
    public Boolean isForced() {
        return forced;
    }

    @Override
    public void setForced(Boolean forced) {
        this.forced = forced;
    }

    @Override
    public String getMarketingMessage() {
        return marketingMessage;
    }

    @Override
    public void setMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }
}
