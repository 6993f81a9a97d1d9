package io.lanrara.common.util.dto;

import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.type.ModifierType;

import java.io.Serializable;
import java.math.BigDecimal;

import org.dalnovan.common.money.Money;

/**
 * One price modifier: its type and value, and whether it applies to the sale price (else to the
 * retail price).
 */
public class ModifierDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long modifierId;
    protected ModifierType modifierType;
    protected BigDecimal modifierValue;
    protected boolean useSalePrice;

    public ModifierDTO(Long modifierId, ModifierType modifierType, BigDecimal modifierValue, boolean useSalePrice) {
        this.modifierId = modifierId;
        this.modifierType = modifierType;
        this.modifierValue = modifierValue;
        this.useSalePrice = useSalePrice;
    }

    /**
     * The new sale price: the modifier applied to the sale price (useSalePrice) or to the retail
     * price.
     */
    public Money calculate(Money retailPrice, Money salePrice) {
        // With useSalePrice but no sale price, the retail price is used.
        Money base = useSalePrice ? salePrice : retailPrice;
        if (base == null) {
            base = retailPrice;
        }
        // A null type is treated as PERCENTAGE.
        ModifierType type = modifierType == null ? ModifierType.PERCENTAGE : modifierType;
        // The result takes the base's currency. Retail 10000 with PERCENTAGE -10 gives 9000.00.
        return MoneyUtil.getMoney(type.modify(MoneyUtil.getAmount(base), modifierValue), base);
    }

    public Long getModifierId() {
        return modifierId;
    }

    public ModifierType getModifierType() {
        return modifierType;
    }

    public BigDecimal getModifierValue() {
        return modifierValue;
    }

    public boolean isUseSalePrice() {
        return useSalePrice;
    }
}
