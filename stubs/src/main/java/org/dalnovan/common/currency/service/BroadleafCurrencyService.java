// Stand-in for the framework's currency service: written from how this code calls it.
package org.dalnovan.common.currency.service;

import org.dalnovan.common.currency.domain.BroadleafCurrency;

public interface BroadleafCurrencyService {

    /** The currency flagged default, else the one of the default locale (made on first use). */
    BroadleafCurrency findDefaultBroadleafCurrency();

    BroadleafCurrency findCurrencyByCode(String currencyCode);

    BroadleafCurrency save(BroadleafCurrency currency);
}
