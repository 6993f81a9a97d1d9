/*
 * Contract for a dynamic price. It is a prioritized, soft-deletable entity with a name and
 * description. It owns a list of price modifiers and a string-keyed map of rule cross-references.
 * DynamicPriceImpl maps it, and DynamicPriceInfoImpl flattens that same map type into one string.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.template.TagsMapping;

import java.util.List;
import java.util.Map;

public interface DynamicPrice extends EssentialEntity, AvailableDatetime, CatalogAware, Priority, SoftDelete, SiteMarker, MarketingMessage, TagsMapping, Alias {
    /**
     * DynamicPriceImpl uses this region for the entity and for both of its collections.
     */
    String CACHE_REGION_NAME = "blDynamicPriceElements";
    String CACHE_QUERY_REGION_NAME = "blDynamicPriceQueryElements";
    /**
     * DynamicPriceImpl repeats this value as a literal in additionalCustomCriteria, so a change
     * here has to be made there as well.
     */
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_DYNAMIC_PRICE";

    @Override
    String getName();
    @Override
    void setName(String name);

    String getDescription();
    void setDescription(String description);

    List<DynamicPriceModifier> getDynamicPriceModifiers();
    void setDynamicPriceModifiers(List<DynamicPriceModifier> dynamicPriceModifiers);

    Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs();
    void setDynamicPriceRuleXrefs(Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs);

}
