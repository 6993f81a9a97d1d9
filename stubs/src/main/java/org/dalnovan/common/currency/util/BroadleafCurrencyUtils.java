// Stand-in for the framework's currency utilities: written from how this code calls it.
package org.dalnovan.common.currency.util;

import java.math.BigDecimal;
import java.util.Currency;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;

public final class BroadleafCurrencyUtils {

    private BroadleafCurrencyUtils() {
    }

    /** The amount as money in the currency, or in the default currency when none is given. */
    public static Money getMoney(BigDecimal amount, BroadleafCurrency currency) {
        return new Money(amount, Money.toCurrency(currency));
    }

    public static Money getMoney(BroadleafCurrency currency) {
        return new Money(BigDecimal.ZERO, Money.toCurrency(currency));
    }

    public static Currency getCurrency(BroadleafCurrency currency) {
        Currency result = Money.toCurrency(currency);
        return result == null ? Money.defaultCurrency() : result;
    }
}
