/*
 * Models a customer's link to an assignable offer as one entity type, combining the inherited
 * entity contracts and deciding per customer whether the offer can be used right now.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AliasGroup;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.offer.domain.AssignableOffer;

import org.dalnovan.profile.core.domain.Customer;

public interface CustomerOffer extends EssentialEntity, SoftDelete, CatalogAware, AvailableDatetime, AliasGroup {
    @Override
    Long getId();

    void setId(Long id);

    Customer getCustomer();

    void setCustomer(Customer customer);

    AssignableOffer getAssignableOffer();

    void setAssignableOffer(AssignableOffer assignableOffer);

    /**
     * Returns a boxed Boolean, so null is a possible value and unboxing it in a condition would
     * throw.
     */
    Boolean isForced();

    void setForced(Boolean forced);

    @Override
    String getMarketingMessage();

    @Override
    void setMarketingMessage(String marketingMessage);

    /**
     * Returns true only when the inherited isAvailableNow() passes and the given customer equals
     * the linked one. The && short-circuits, so a null customer throws only while the offer is
     * available.
     */
    default boolean isAvailable(Customer customer) {
        return isAvailableNow() && customer.equals(getCustomer());
    }
}
