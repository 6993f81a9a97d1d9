/*
 * Contract for an offer that can be assigned. It ties an Offer to display data (name, code,
 * image), assignment limits (active customers only, forced, maximum download count) and a duration
 * policy. Entity identity, soft delete, catalog scope, an availability window and priority come
 * from the extended traits. The two default methods pass the availability dates through the
 * duration type to get the window an assignment receives. Rule cross-references are kept in a map
 * keyed by string.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.offer.service.type.AssignableOfferDurationType;

import java.time.LocalDateTime;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.core.offer.domain.Offer;

public interface AssignableOffer
        extends EssentialEntity, SoftDelete, CatalogAware, AvailableDatetime, Priority {

    /**
     * Cache region name used by the entity cache of AssignableOfferImpl, by its rule map, and by
     * AssignableOfferProductMappingImpl.
     */
    String CACHE_REGION_NAME = "blAssignableOffers";
    String CACHE_QUERY_REGION_NAME = "query.AssignableOffer";
    String ASSIGNABLE_OFFER_CACHE_NAME = "blAssignableOfferValues";
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_AssignableOffer";
    String ADMIN_CRITERIA_LOOKUP_OFFER = "AssignableOfferLookupOffer";

    String getName();

    void setName(final String name);

    String getCode();

    void setCode(final String code);

    Boolean isActiveCustomerOnly();

    void setActiveCustomerOnly(final Boolean activeCustomerOnly);

    Media getImage();

    void setImage(final Media image);

    @SuppressWarnings("unused")
    String getImageUrl();

    Offer getOffer();

    void setOffer(final Offer offer);

    Boolean isForced();

    void setForced(final Boolean forced);

    Integer getMaxDownloadCount();

    void setMaxDownloadCount(final Integer maxDownloadCount);

    AssignableOfferDurationType getDurationType();

    void setDurationType(final AssignableOfferDurationType durationType);

    Integer getUptoDay();

    void setUptoDay(final Integer uptoDay);

    @SuppressWarnings("unused")
    default LocalDateTime getStartDateOnAssign() {
        // availableAt is converted by LocalDateTimeUtil, and the duration type then decides the
        // start date from it.
        return getDurationType().getStartDate(LocalDateTimeUtil.getLocalDateTime(getAvailableAt()));
    }

    @SuppressWarnings("unused")
    default LocalDateTime getEndDateOnAssign() {
        // The end date comes from availableUntil and uptoDay together. uptoDay may be null, and
        // what happens then depends on the duration type.
        return getDurationType().getEndDate(LocalDateTimeUtil.getLocalDateTime(getAvailableUntil()), getUptoDay());
    }

    Map<String, AssignableOfferRuleXref> getAssignableOfferRuleXrefs();

    void setAssignableOfferRuleXrefs(final Map<String, AssignableOfferRuleXref> assignableOfferRuleXrefs);

}
