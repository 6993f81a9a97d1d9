// Stand-in for the framework's currency service: written from how this code calls it.
package org.dalnovan.common.currency.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.domain.BroadleafCurrencyImpl;
import org.dalnovan.common.money.Money;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blCurrencyService")
public class BroadleafCurrencyServiceImpl implements BroadleafCurrencyService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public BroadleafCurrency findDefaultBroadleafCurrency() {
        List<BroadleafCurrency> defaults = em.createQuery(
                "SELECT c FROM " + BroadleafCurrencyImpl.class.getName() + " c WHERE c.defaultFlag = :flag", BroadleafCurrency.class)
                .setParameter("flag", Boolean.TRUE)
                .getResultList();
        if (!defaults.isEmpty()) {
            return defaults.get(0);
        }
        // Without a flagged default, this stub saves one for the default locale. The framework's
        // service returns null instead.
        String code = Money.defaultCurrency().getCurrencyCode();
        BroadleafCurrency currency = findCurrencyByCode(code);
        if (currency == null) {
            currency = new BroadleafCurrencyImpl();
            currency.setCurrencyCode(code);
            currency.setFriendlyName(Money.defaultCurrency().getDisplayName());
        }
        currency.setDefaultFlag(true);
        return save(currency);
    }

    @Override
    public BroadleafCurrency findCurrencyByCode(String currencyCode) {
        return currencyCode == null ? null : em.find(BroadleafCurrencyImpl.class, currencyCode);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public BroadleafCurrency save(BroadleafCurrency currency) {
        return em.merge(currency);
    }
}
