/*
 * Collects price modifiers through chained addModifier calls and applies them, in the order they
 * were added, to a SKU's prices. calculateSalePrice starts from the SKU's sale price, or from its
 * retail price when the sale price is null. It passes each modifier both the fixed retail base and
 * the running sale price. Retail prices and option adjustments are returned unchanged.
 */
package io.lanrara.core.price.service.dto;

import io.lanrara.common.util.dto.ModifierDTO;
import io.lanrara.common.util.type.ModifierType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.Sku;

public class DynamicPriceCalculator implements Serializable {
    private List<ModifierDTO> modifiers = new ArrayList<>();

    public DynamicPriceCalculator() {
    }

    public DynamicPriceCalculator addModifier(Long modifierId, ModifierType modifierType, BigDecimal modifierValue, boolean useSalePrice){
        modifiers.add(new ModifierDTO(modifierId, modifierType, modifierValue, useSalePrice));
        return this;
    }

    public Money calculateRetailPrice(Sku sku){
        return sku.getRetailPrice();
    }

    public Money calculateAdjustmentPrice(ProductOptionValueImpl productOptionValueImpl, Money priceAdjustment) {
        return priceAdjustment;
    }

    /**
     * Example: retail 20 and no sale price means both start at 20. Each modifier then receives 20
     * as retail plus the previous modifier's result. A null retail price becomes Money.ZERO.
     */
    public Money calculateSalePrice(Sku sku){
        Money retailPrice = (sku.getRetailPrice() != null)?sku.getRetailPrice():Money.ZERO;
        Money salePrice = (sku.getSalePrice() != null)?sku.getSalePrice():retailPrice;
        for (ModifierDTO modifier : CollectionUtils.emptyIfNull(modifiers)){
            salePrice = modifier.calculate(retailPrice, salePrice);
        }
        return salePrice;
    }

    public boolean isModified(){
        return CollectionUtils.isNotEmpty(modifiers);
    }

    public List<Long> getModifierIds() {
        // Returns null rather than an empty list when no modifiers were added, so callers must
        // null-check the result.
        if (CollectionUtils.isEmpty(modifiers))
            return null;
        return modifiers.stream().map(ModifierDTO::getModifierId).collect(Collectors.toList());
    }

    public List<ModifierDTO> getModifiers() {
        return modifiers;
    }
}
