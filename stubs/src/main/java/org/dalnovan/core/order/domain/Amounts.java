// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import java.math.BigDecimal;

import org.dalnovan.common.money.Money;

/**
 * Conversions between the stored amounts and Money used by the order and offer entities.
 */
public final class Amounts {

    private Amounts() {
    }

    /** The stored amount as Money; a null amount reads as zero. */
    public static Money money(BigDecimal amount) {
        return new Money(amount == null ? BigDecimal.ZERO : amount);
    }

    /** The stored amount as Money, or null when nothing is stored. */
    public static Money moneyOrNull(BigDecimal amount) {
        return amount == null ? null : new Money(amount);
    }

    public static BigDecimal amount(Money money) {
        return money == null ? null : money.getAmount();
    }

    public static BigDecimal nz(BigDecimal amount) {
        return amount == null ? BigDecimal.ZERO : amount;
    }
}
