/*
 * Persists a rule for producing offer codes for one offer: a required generator pattern, an
 * optional prefix, a use limit and descriptive text, all edited through admin presentation
 * metadata. Each generator row points to exactly one offer and owns a list of history records,
 * which are saved and deleted together with it. The accessors only read or write fields, and none
 * of them validates the pattern, prefix or limit, so any such checks must happen outside this
 * class.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance lets subclasses extend the row in their own tables. Instances share the
 * offers cache region with non-strict read-write concurrency.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_CODE_GENERATOR")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOffers")
@AdminPresentationClass(friendlyName = "OfferCodeGeneratorImpl")
public class OfferCodeGeneratorImpl implements OfferCodeGenerator {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferCodeGenerator", columnName = "GEN_ID")
    protected Long id;

    /**
     * The admin order values set the form sequence: name 100, description 200, generator 300,
     * prefix 600, offer 2000, max uses 5000. The prominent fields also appear as grid columns in
     * that order.
     */
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Name", order = 100,
            prominent = true, gridOrder = 100)
    protected String name;

    @Column(name = "DESCR")
    @Text
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Description", order = 200, largeEntry = true
    )
    protected String description;

    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Generator", prominent = true, gridOrder = 300,
            order = 300, requiredOverride = RequiredOverride.REQUIRED,
            defaultValue = "****-****-****", tooltip = "OfferCodeGeneratorImpl_Generator_Tooltip")
    protected String generator;

    @Column(name="GEN_PREFIX")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Prefix", order = 600,
            helpText = "OfferCodeGeneratorImpl_Prefix_Tooltip"
    )
    protected String prefix;

    /**
     * optional = false makes the offer mandatory for the mapping. Only REFRESH cascades, so the
     * offer must already be persisted before the generator is saved, and deleting the generator
     * never touches the offer. The admin lookup shows the offer by its name.
     */
    @ManyToOne(targetEntity = OfferImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_Offer", order = 2000,
            prominent = true, gridOrder = 2000)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Offer offer;

    /**
     * Integer rather than int, so the column can be null; no default is applied here.
     */
    @Column(name = "MAX_USES")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorImpl_MaxUses", order = 5000, tooltip = "OfferCodeGeneratorImpl_MaxUses_Tooltip"
    )
    protected Integer maxUses;

    /**
     * The history side owns the foreign key through its offerCodeGenerator field, so each history
     * must point back to this generator for the link to be stored. Cascade ALL with orphan removal
     * means persisting or deleting the generator does the same to its histories, and removing an
     * entry from the list deletes its row. Batch size 20 loads the lists of up to 20 generators in
     * one query.
     */
    @OneToMany(mappedBy = "offerCodeGenerator", targetEntity = OfferCodeGeneratorHistoryImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "OfferCodeGeneratorImpl_OfferCodeGeneratorHistories",
            excluded = true, readOnly = true)
    protected List<OfferCodeGeneratorHistory> offerCodeGeneratorHistories;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getGenerator() {
        return this.generator;
    }

    @Override
    public String getPrefix() {
        return this.prefix;
    }

    @Override
    public Offer getOffer() {
        return this.offer;
    }

    @Override
    public Integer getMaxUses() {
        return this.maxUses;
    }

    @Override
    public List<OfferCodeGeneratorHistory> getOfferCodeGeneratorHistories() {
        return this.offerCodeGeneratorHistories;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setGenerator(final String generator) {
        this.generator = generator;
    }

    @Override
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public void setMaxUses(final Integer maxUses) {
        this.maxUses = maxUses;
    }

    /**
     * With orphan removal on, Hibernate tracks the collection instance it loaded. Swapping in a
     * new list on a managed entity can make the flush fail, so changing the existing list in place
     * is the reliable route.
     */
    @Override
    public void setOfferCodeGeneratorHistories(final List<OfferCodeGeneratorHistory> offerCodeGeneratorHistories) {
        this.offerCodeGeneratorHistories = offerCodeGeneratorHistories;
    }
}
