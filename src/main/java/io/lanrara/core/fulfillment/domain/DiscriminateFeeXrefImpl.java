/*
 * Stores each link between a discriminate fee and a fulfillment option as a row in its own table.
 * The fee and the option are many-to-one references through their id columns. The entity is cached
 * in the same region as the other order elements with non-strict read-write use. Only the fee and
 * option ends can be set; the id has no setter in this class.
 */
package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Join entity linking a discriminate fee to a fulfillment option.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_OPTION_DISC_XREF")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "DiscriminateFeeXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class DiscriminateFeeXrefImpl implements DiscriminateFeeXref {

    /**
     * The serialVersionUID is needed because the entity is Serializable through
     * DiscriminateFeeXref.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DiscriminateFeeXref", columnName = "DISC_XREF_ID")
    protected Long id;

    /**
     * optional = false declares the fee as required for the link, so a link cannot be stored
     * without one.
     */
    @ManyToOne(targetEntity = DiscriminateFeeImpl.class, optional = false)
    @JoinColumn(name = "DISC_FEE_ID")
    protected DiscriminateFee discriminateFee;

    /**
     * Also required. Setting it does not add this link to any collection on the option side.
     */
    @ManyToOne(targetEntity = FulfillmentOptionImpl.class, optional = false)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    protected FulfillmentOption fulfillmentOption;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DiscriminateFee getDiscriminateFee() {
        return discriminateFee;
    }

    /**
     * Only this side of the relation changes; the fee itself is not updated.
     */
    @Override
    public void setDiscriminateFee(DiscriminateFee discriminateFee) {
        this.discriminateFee = discriminateFee;
    }

    @Override
    public FulfillmentOption getFulfillmentOption() {
        return fulfillmentOption;
    }

    @Override
    public void setFulfillmentOption(FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
    }
}
