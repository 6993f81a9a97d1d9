/*
 * Records one run of an offer code generator as a row of T_OFFER_CODE_GENERATOR_HISTORY: the
 * generator it belongs to, the number of codes made and the time of the run. When the caller has
 * not set the time, a JPA callback stamps it just before the first insert. Rows are cached in the
 * blOffers region.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_CODE_GENERATOR_HISTORY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOffers")
public class OfferCodeGeneratorHistoryImpl implements OfferCodeGeneratorHistory {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferCodeGeneratorHistory", columnName = "HISTORY_ID")
    protected Long id;

    /**
     * Each history must point at a generator, stored in GEN_ID. Only refresh cascades to it, so
     * the generator has to be saved on its own before a history that points at it.
     */
    @ManyToOne(targetEntity = OfferCodeGeneratorImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "GEN_ID")
    @AdminPresentation(excluded = true)
    protected OfferCodeGenerator offerCodeGenerator;

    /**
     * Boxed Integer, so the count stays null if it is never set.
     */
    @Column(name = "GENERATED_COUNT")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorHistoryImpl_GeneratedCount", order = 100, prominent = true, gridOrder = 100)
    protected Integer generatedCount;

    @Column(name = "CREATED_AT")
    @AdminPresentation(friendlyName = "OfferCodeGeneratorHistoryImpl_CreatedAt", order = 200, prominent = true, gridOrder = 200, readOnly = true)
    protected LocalDateTime createdAt;

    /**
     * Runs before the insert only, not on later updates, and keeps a time the caller set. A
     * history given 09:00 keeps 09:00; one left null gets LocalDateTime.now() in the system
     * default time zone.
     */
    @PrePersist
    protected void prePersist() {
        if (createdAt == null) {
            createdAt = LocalDateTime.now();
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
    public OfferCodeGenerator getOfferCodeGenerator() {
        return offerCodeGenerator;
    }

    @Override
    public void setOfferCodeGenerator(OfferCodeGenerator offerCodeGenerator) {
        this.offerCodeGenerator = offerCodeGenerator;
    }

    @Override
    public Integer getGeneratedCount() {
        return generatedCount;
    }

    @Override
    public void setGeneratedCount(Integer generatedCount) {
        this.generatedCount = generatedCount;
    }

    @Override
    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    /**
     * The stamp can be changed freely here; prePersist leaves an already set value alone.
     */
    @Override
    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }
}
