// Stand-in for the framework's offer domain: written from how this code calls it.
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.offer.domain.OfferAttribute;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dalnovan.common.copy.MultiTenantCloneable;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferItemRestrictionRuleType;
import org.dalnovan.core.offer.service.type.OfferTimeZoneType;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * A promotional offer: what it discounts (type), how (discount type and value), when it is
 * available and how often it may be used.
 */
public interface Offer extends Serializable, MultiTenantCloneable<Offer>, AvailableDatetime, SoftDelete, Alias {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getMarketingMessage();

    void setMarketingMessage(String marketingMessage);

    Media getImage();

    void setImage(Media image);

    String getImageUrl();

    OfferType getType();

    void setType(OfferType type);

    OfferDiscountType getDiscountType();

    void setDiscountType(OfferDiscountType discountType);

    BigDecimal getValue();

    void setValue(BigDecimal value);

    /** The discount value, as the product's callers read it. */
    default BigDecimal getValue_2() {
        return getValue();
    }

    int getPriority();

    void setPriority(Integer priority);

    /** The priority, as the product's callers read it. */
    default int getPriority_2() {
        return getPriority();
    }

    OfferItemRestrictionRuleType getOfferItemQualifierRuleType();

    void setOfferItemQualifierRuleType(OfferItemRestrictionRuleType restrictionRuleType);

    OfferItemRestrictionRuleType getOfferItemTargetRuleType();

    void setOfferItemTargetRuleType(OfferItemRestrictionRuleType restrictionRuleType);

    boolean isApplyDiscountToSalePrice();

    void setApplyDiscountToSalePrice(boolean applyDiscountToSalePrice);

    boolean isCombinableWithOtherOffers();

    void setCombinableWithOtherOffers(boolean combinableWithOtherOffers);

    boolean isAutomaticallyAdded();

    void setAutomaticallyAdded(boolean automaticallyAdded);

    Boolean isTotalitarianOffer();

    void setTotalitarianOffer(Boolean totalitarianOffer);

    Long getMaxUsesPerCustomer();

    void setMaxUsesPerCustomer(Long maxUsesPerCustomer);

    boolean isUnlimitedUsePerCustomer();

    boolean isLimitedUsePerCustomer();

    int getMaxUsesPerOrder();

    void setMaxUsesPerOrder(int maxUsesPerOrder);

    boolean isUnlimitedUsePerOrder();

    boolean isLimitedUsePerOrder();

    Money getQualifyingItemSubTotal();

    void setQualifyingItemSubTotal(Money qualifyingItemSubTotal);

    Boolean isRequiresRelatedTargetAndQualifiers();

    void setRequiresRelatedTargetAndQualifiers(Boolean requiresRelatedTargetAndQualifiers);

    Map<String, OfferOfferRuleXref> getOfferMatchRules();

    void setOfferMatchRules(Map<String, OfferOfferRuleXref> offerMatchRules);

    Set<OfferQualifyingCriteriaXref> getQualifyingItemCriteria();

    void setQualifyingItemCriteria(Set<OfferQualifyingCriteriaXref> qualifyingItemCriteria);

    Set<OfferTargetCriteriaXref> getTargetItemCriteria();

    void setTargetItemCriteria(Set<OfferTargetCriteriaXref> targetItemCriteria);

    Map<String, OfferAttribute> getOfferAttributes();

    void setOfferAttributes(Map<String, OfferAttribute> offerAttributes);

    List<OfferCode> getOfferCodes();

    void setOfferCodes(List<OfferCode> offerCodes);

    List<OfferInfo> getOfferInfos();

    /** The current (last) offer info, or null. */
    OfferInfo getOfferInfo();

    List<OfferTier> getOfferTiers();

    void setOfferTiers(List<OfferTier> offerTiers);

    boolean isTieredOffer();

    void setTieredOffer(boolean tiered);

    Boolean isAbleRestore();

    void setAbleRestore(Boolean ableRestore);

    Boolean isExcludeReward();

    void setExcludeReward(Boolean excludeReward);

    Boolean isIncludeDiscriminateFee();

    void setIncludeDiscriminateFee(Boolean includeDiscriminateFee);

    boolean isValidFulfillmentOffer(FulfillmentOfferType fulfillmentOfferType);

    FulfillmentOfferType getFulfillmentOfferType();

    void setFulfillmentOfferType(FulfillmentOfferType fulfillmentOfferType);

    OfferTimeZoneType getOfferTimeZoneType();

    void setOfferTimeZoneType(OfferTimeZoneType offerTimeZoneType);

    Money getMaxAdjustmentAmount();

    void setMaxAdjustmentAmount(Money maxAdjustmentAmount);
}
