// Stand-in for the framework's money type: written from how this code calls it.
package org.dalnovan.common.money;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Locale;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.web.BroadleafRequestContext;

/**
 * An amount in a currency, kept at the currency's scale (half-up). Arithmetic returns new values
 * in the currency of this one; comparisons and equality look at the amounts.
 */
public class Money implements Serializable, Comparable<Money> {

    private static final long serialVersionUID = 1L;

    public static final Money ZERO = new Money(BigDecimal.ZERO);

    private final BigDecimal amount;
    private final Currency currency;

    public Money() {
        this(BigDecimal.ZERO, defaultCurrency());
    }

    public Money(BigDecimal amount) {
        this(amount, defaultCurrency());
    }

    public Money(BigDecimal amount, Currency currency) {
        this.currency = currency == null ? defaultCurrency() : currency;
        this.amount = round(amount == null ? BigDecimal.ZERO : amount, this.currency);
    }

    public Money(BigDecimal amount, String currencyCode) {
        this(amount, currencyCode == null ? null : Currency.getInstance(currencyCode));
    }

    public Money(BigDecimal amount, BroadleafCurrency currency) {
        this(amount, toCurrency(currency));
    }

    public Money(double amount) {
        this(BigDecimal.valueOf(amount));
    }

    public Money(double amount, Currency currency) {
        this(BigDecimal.valueOf(amount), currency);
    }

    public Money(int amount) {
        this(BigDecimal.valueOf(amount));
    }

    public Money(long amount) {
        this(BigDecimal.valueOf(amount));
    }

    public Money(String amount) {
        this(new BigDecimal(amount));
    }

    public Money(Currency currency) {
        this(BigDecimal.ZERO, currency);
    }

    public Money(BroadleafCurrency currency) {
        this(BigDecimal.ZERO, toCurrency(currency));
    }

    /** The currency of the current request when it has one, else the one of the default locale. */
    public static Currency defaultCurrency() {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        Currency requestCurrency = context == null ? null : toCurrency(context.getBroadleafCurrency());
        if (requestCurrency != null) {
            return requestCurrency;
        }
        try {
            return Currency.getInstance(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return Currency.getInstance("USD");
        }
    }

    public static Currency toCurrency(BroadleafCurrency currency) {
        return currency == null || currency.getCurrencyCode() == null ? null : Currency.getInstance(currency.getCurrencyCode());
    }

    /** The amount of the money, or null for none. */
    public static BigDecimal toAmount(Money money) {
        return money == null ? null : money.getAmount();
    }

    private static BigDecimal round(BigDecimal amount, Currency currency) {
        int scale = currency.getDefaultFractionDigits() < 0 ? 2 : currency.getDefaultFractionDigits();
        return amount.setScale(scale, RoundingMode.HALF_UP);
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Money add(Money other) {
        return other == null ? this : new Money(amount.add(other.amount), currency);
    }

    public Money add(BigDecimal other) {
        return other == null ? this : new Money(amount.add(other), currency);
    }

    public Money subtract(Money other) {
        return other == null ? this : new Money(amount.subtract(other.amount), currency);
    }

    public Money subtract(BigDecimal other) {
        return other == null ? this : new Money(amount.subtract(other), currency);
    }

    public Money multiply(int factor) {
        return new Money(amount.multiply(BigDecimal.valueOf(factor)), currency);
    }

    public Money multiply(long factor) {
        return new Money(amount.multiply(BigDecimal.valueOf(factor)), currency);
    }

    public Money multiply(double factor) {
        return new Money(amount.multiply(BigDecimal.valueOf(factor)), currency);
    }

    public Money multiply(BigDecimal factor) {
        return new Money(amount.multiply(factor), currency);
    }

    public Money divide(int divisor) {
        return divide(BigDecimal.valueOf(divisor));
    }

    public Money divide(long divisor) {
        return divide(BigDecimal.valueOf(divisor));
    }

    public Money divide(double divisor) {
        return divide(BigDecimal.valueOf(divisor));
    }

    public Money divide(BigDecimal divisor) {
        return new Money(amount.divide(divisor, amount.scale(), RoundingMode.HALF_UP), currency);
    }

    public Money divide(BigDecimal divisor, RoundingMode roundingMode) {
        return new Money(amount.divide(divisor, amount.scale(), roundingMode), currency);
    }

    /**
     * This amount as a percentage of the base, at the scale: 1.50 of 10.00 gives 15.00. A zero
     * base gives 0.
     */
    public Double getPercentage(Money base, int scale, RoundingMode roundingMode) {
        if (base == null || base.isZero()) {
            return 0d;
        }
        return amount.multiply(BigDecimal.valueOf(100)).divide(base.amount, scale, roundingMode).doubleValue();
    }

    /** The given percentage of this amount: 10.00 at 15 gives 1.50. */
    public Money rate(Double percentage) {
        if (percentage == null) {
            return new Money(BigDecimal.ZERO, currency);
        }
        return new Money(amount.multiply(BigDecimal.valueOf(percentage)).divide(BigDecimal.valueOf(100), amount.scale(), RoundingMode.HALF_UP), currency);
    }

    public Money abs() {
        return new Money(amount.abs(), currency);
    }

    public Money negate() {
        return new Money(amount.negate(), currency);
    }

    /** Zero in the default currency. */
    public static Money zero() {
        return new Money(BigDecimal.ZERO);
    }

    public boolean isZero() {
        return amount.signum() == 0;
    }

    public boolean greaterThan(Money other) {
        return compareTo(other) > 0;
    }

    public boolean greaterThan(BigDecimal other) {
        return amount.compareTo(other) > 0;
    }

    public boolean greaterThanOrEqual(Money other) {
        return compareTo(other) >= 0;
    }

    public boolean greaterThanOrEqual(BigDecimal other) {
        return amount.compareTo(other) >= 0;
    }

    public boolean lessThan(Money other) {
        return compareTo(other) < 0;
    }

    public boolean lessThan(BigDecimal other) {
        return amount.compareTo(other) < 0;
    }

    public boolean lessThanOrEqual(Money other) {
        return compareTo(other) <= 0;
    }

    public boolean lessThanOrEqual(BigDecimal other) {
        return amount.compareTo(other) <= 0;
    }

    public static Money min(Money left, Money right) {
        return left.lessThanOrEqual(right) ? left : right;
    }

    public static Money max(Money left, Money right) {
        return left.greaterThanOrEqual(right) ? left : right;
    }

    public double doubleValue() {
        return amount.doubleValue();
    }

    public int intValue() {
        return amount.intValue();
    }

    public long longValue() {
        return amount.longValue();
    }

    @Override
    public int compareTo(Money other) {
        return amount.compareTo(other == null ? BigDecimal.ZERO : other.amount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Money)) {
            return false;
        }
        // The shop runs in one currency, so equal amounts are equal money.
        return amount.compareTo(((Money) o).amount) == 0;
    }

    @Override
    public int hashCode() {
        return amount.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        return amount.toPlainString();
    }
}
