/*
 * Contract for a row that links a product id to an assignable offer id, with catalog scope and
 * creation audit data, using plain Long ids instead of entity references.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.io.Serializable;

public interface AssignableOfferProductMapping extends Serializable, CatalogAware, AuditCreated {

    Long getId();

    void setId(final Long id);

    Long getProductId();

    void setProductId(final Long productId);

    Long getAssignableOfferId();

    void setAssignableOfferId(final Long assignableOfferId);

}
