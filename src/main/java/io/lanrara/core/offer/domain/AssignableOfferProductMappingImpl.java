/*
 * Persistent product-to-assignable-offer link kept in T_OFFER_ASSIGNABLE_PRODUCT_XREF, with a
 * read-write cache shared with the AssignableOffer region. Rows hold bare ids instead of
 * relations. The two named queries read the links for one product and bulk-delete the links
 * created at or before a cutoff. Equality is based on values.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.NosqlEntity;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ASSIGNABLE_PRODUCT_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = AssignableOffer.CACHE_REGION_NAME)
@NamedQueries({
        // BC_READ_ASSIGNABLE_PRODUCT_MAPPING returns every link for :PRODUCT_ID.
        // BC_DELETE_ASSIGNABLE_PRODUCT_MAPPING deletes each row whose created.createdAt is at or
        // before :LATEST_MAPPING_AT. As a bulk JPQL delete, it does not go through entity
        // instances.
        @NamedQuery(
                name = "BC_READ_ASSIGNABLE_PRODUCT_MAPPING",
                query = "SELECT asn from io.lanrara.core.offer.domain.AssignableOfferProductMapping asn " +
                        "where asn.productId = :PRODUCT_ID "),
        @NamedQuery(
                name = "BC_DELETE_ASSIGNABLE_PRODUCT_MAPPING",
                query = "delete from io.lanrara.core.offer.domain.AssignableOfferProductMapping asn " +
                        "where asn.created.createdAt <= :LATEST_MAPPING_AT ")})
@NosqlEntity
public class AssignableOfferProductMappingImpl implements AssignableOfferProductMapping {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AssignableOfferProductMappingId", columnName = "MAPPING_ID")
    protected Long id;

    @Column(name = "PRODUCT_ID")
    protected Long productId;

    @Column(name = "ASSIGNABLE_OFFER_ID")
    protected Long assignableOfferId;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof AssignableOfferProductMappingImpl)) return false;
        final AssignableOfferProductMappingImpl that = (AssignableOfferProductMappingImpl) o;
        // All three fields take part, including id. Two unsaved instances with null ids and the
        // same product and offer compare equal, but a saved row and an unsaved copy with the same
        // ids do not.
        return Objects.equals(id, that.id) &&
                Objects.equals(productId, that.productId) &&
                Objects.equals(assignableOfferId, that.assignableOfferId);
    }

    @Override
    public int hashCode() {

        // Uses the same three fields as equals, so equal instances hash alike.
        return Objects.hash(id, productId, assignableOfferId);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getProductId() {
        return productId;
    }

    @Override
    public Long getAssignableOfferId() {
        return assignableOfferId;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setProductId(final Long productId) {
        this.productId = productId;
    }

    @Override
    public void setAssignableOfferId(final Long assignableOfferId) {
        this.assignableOfferId = assignableOfferId;
    }

}
