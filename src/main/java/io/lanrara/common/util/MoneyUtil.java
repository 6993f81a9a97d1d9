package io.lanrara.common.util;

import io.lanrara.common.util.dto.RoundMoneyDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;

/**
 * Null-safe Money helpers.
 */
public final class MoneyUtil {

    private MoneyUtil() {
    }

    /**
     * The amount as Money; null gives null.
     */
    public static Money getMoney(BigDecimal amount) {
        return amount == null ? null : new Money(amount);
    }

    /**
     * The amount as Money of the currency; null gives null.
     */
    public static Money getMoney(BigDecimal amount, BroadleafCurrency currency) {
        if (amount == null) {
            return null;
        }
        // A null currency uses the single-argument Money constructor.
        return currency == null ? new Money(amount) : new Money(amount, currency);
    }

    /**
     * The amount as Money of the currency of the other money.
     */
    public static Money getMoney(BigDecimal amount, Money like) {
        if (amount == null) {
            return null;
        }
        return like == null || like.getCurrency() == null ? new Money(amount) : new Money(amount, like.getCurrency());
    }

    /**
     * The amount of the money; null gives null.
     */
    public static BigDecimal getAmount(Money money) {
        return money == null ? null : money.getAmount();
    }

    /**
     * a - b with a null taken as zero.
     */
    public static Money safeSubtract(Money a, Money b) {
        if (a == null && b == null) {
            // Only here is the result built without any currency.
            return new Money(BigDecimal.ZERO);
        }
        // The currency is taken from a, else from b.
        Money like = a != null ? a : b;
        BigDecimal result = amount(a).subtract(amount(b));
        return getMoney(result, like);
    }

    /**
     * a less each of the others, a null taken as zero.
     */
    public static Money safeSubtract(Money a, Money... others) {
        Money result = a;
        if (others != null) {
            for (Money other : others) {
                result = safeSubtract(result, other);
            }
        }
        // With a null a and no others, the result is zero rather than null.
        return result == null ? new Money(BigDecimal.ZERO) : result;
    }

    /**
     * a - b; null when a is null, a when b is null.
     */
    public static Money subtract(Money a, Money b) {
        if (a == null) {
            // With a null a and a non-null b, the result is the negated b in b's currency.
            return b == null ? null : getMoney(BigDecimal.ZERO.subtract(b.getAmount()), b);
        }
        if (b == null) {
            return a;
        }
        return getMoney(a.getAmount().subtract(b.getAmount()), a);
    }

    /**
     * a - b with a null taken as zero.
     */
    public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
        return (a == null ? BigDecimal.ZERO : a).subtract(b == null ? BigDecimal.ZERO : b);
    }

    /**
     * The amount with thousands separators and no trailing zeros, e.g. 12,500 or 12,500.5.
     */
    public static String formatPrice(Money money) {
        if (money == null || money.getAmount() == null) {
            return null;
        }
        // The format uses the default locale's symbols. More than two decimals are rounded
        // half-even.
        return new DecimalFormat("#,##0.##").format(money.getAmount());
    }

    /**
     * Splits the total over the quantity at its currency's decimal places: the unit price is rounded
     * down, and the remainder goes one smallest step at a time to the last units. 100.00 over 3
     * gives two rows, 2 x 33.33 and 1 x 33.34; an even split (145.00 over 2) gives one row.
     */
    public static List<RoundMoneyDTO> rounding(Money total, int quantity) {
        List<RoundMoneyDTO> result = new ArrayList<>();
        // A null total or a quantity of zero or less gives an empty list.
        if (total == null || quantity <= 0) {
            return result;
        }
        BigDecimal amount = total.getAmount();
        // Negative fraction digits are clamped to 0, so the split is in whole units.
        int scale = Math.max(total.getCurrency().getDefaultFractionDigits(), 0);
        BigDecimal unit = amount.divide(BigDecimal.valueOf(quantity), scale, RoundingMode.DOWN);
        // The smallest step: scale 2 gives 0.01, scale 0 gives 1.
        BigDecimal step = BigDecimal.ONE.movePointLeft(scale);
        // For 100.00 over 3: the unit is 33.33, and the remainder is 100.00 - 99.99 = 0.01.
        BigDecimal remainder = amount.subtract(unit.multiply(BigDecimal.valueOf(quantity)));
        // 0.01 / 0.01 gives 1 raised unit, so plainUnits is 2.
        int raisedUnits = remainder.divide(step, 0, RoundingMode.DOWN).intValue();
        int plainUnits = quantity - raisedUnits;
        if (plainUnits > 0) {
            result.add(new RoundMoneyDTO(plainUnits, getMoney(unit, total),
                    getMoney(unit.multiply(BigDecimal.valueOf(plainUnits)), total)));
        }
        if (raisedUnits > 0) {
            BigDecimal raised = unit.add(step);
            result.add(new RoundMoneyDTO(raisedUnits, getMoney(raised, total),
                    getMoney(raised.multiply(BigDecimal.valueOf(raisedUnits)), total)));
        }
        return result;
    }

    private static BigDecimal amount(Money money) {
        // A null money or a null amount counts as zero.
        return money == null || money.getAmount() == null ? BigDecimal.ZERO : money.getAmount();
    }
}
