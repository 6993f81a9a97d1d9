package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * How a modifier value changes a price: by a percentage of it, by taking a percentage off it, by
 * adding an amount, or by replacing it with a fixed amount.
 */
public class ModifierType extends EnumType<ModifierType> {

    /**
     * price + price * value / 100 (a value of -10 takes 10% off)
     */
    public static final ModifierType PERCENTAGE = new ModifierType(100, "PERCENTAGE", "Percentage", "비율(%)");

    /**
     * price - price * value / 100 (a value of 10 takes 10% off)
     */
    public static final ModifierType PERCENTAGE_SUBTRACTION = new ModifierType(150, "PERCENTAGE_SUBTRACTION", "Percentage Subtraction", "비율(%) 차감");

    /**
     * price + value (a negative value subtracts)
     */
    public static final ModifierType ADDITION = new ModifierType(200, "ADDITION", "Addition", "금액 가감");

    /**
     * value
     */
    public static final ModifierType FIXED = new ModifierType(300, "FIXED", "Fixed", "고정 금액");

    public ModifierType(int order, String type, String friendlyType, String description) {
        super(order, type, friendlyType, description, "global.type.modifier.type." + type.toLowerCase());
    }

    /**
     * The price changed by the modifier value; the result is never below zero.
     */
    public BigDecimal modify(BigDecimal price, BigDecimal value) {
        // A null price or value counts as zero.
        BigDecimal base = price == null ? BigDecimal.ZERO : price;
        BigDecimal modifier = value == null ? BigDecimal.ZERO : value;
        BigDecimal result;
        // The quotient keeps at least 2 decimals and rounds half-up. 9.99 with PERCENTAGE -10
        // gives 9.99 - 1.00 = 8.99.
        if (PERCENTAGE.getType().equals(getType())) {
            result = base.add(base.multiply(modifier).divide(BigDecimal.valueOf(100), Math.max(base.scale(), 2), RoundingMode.HALF_UP));
        } else if (PERCENTAGE_SUBTRACTION.getType().equals(getType())) {
            result = base.subtract(base.multiply(modifier).divide(BigDecimal.valueOf(100), Math.max(base.scale(), 2), RoundingMode.HALF_UP));
        } else if (FIXED.getType().equals(getType())) {
            // FIXED ignores the price entirely.
            result = modifier;
        } else {
            // ADDITION, and any type not matched above, adds the value.
            result = base.add(modifier);
        }
        // A negative result is clamped to zero. PERCENTAGE_SUBTRACTION 150 on 100 gives 0.
        return result.signum() < 0 ? BigDecimal.ZERO : result;
    }
}
