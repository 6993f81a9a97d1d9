// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Plain JPA fulfillment option service.
 */
@Service("blFulfillmentOptionService")
public class FulfillmentOptionServiceImpl implements FulfillmentOptionService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public FulfillmentOption readFulfillmentOptionById(Long fulfillmentOptionId) {
        return fulfillmentOptionId == null ? null : em.find(FulfillmentOptionImpl.class, fulfillmentOptionId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public FulfillmentOption save(FulfillmentOption option) {
        return em.save(option, true);
    }

    @Override
    public List<FulfillmentOption> readAllFulfillmentOptions() {
        return em.createQuery("SELECT fo FROM " + FulfillmentOptionImpl.class.getName() + " fo ORDER BY fo.id", FulfillmentOption.class)
                .getResultList();
    }

    @Override
    public List<FulfillmentOption> readAllFulfillmentOptionsByFulfillmentType(FulfillmentType type) {
        TypedQuery<FulfillmentOption> query = em.createQuery("SELECT fo FROM " + FulfillmentOptionImpl.class.getName()
                + " fo WHERE fo.fulfillmentType = :type ORDER BY fo.id", FulfillmentOption.class);
        query.setParameter("type", type == null ? null : type.getType());
        return query.getResultList();
    }

    @Override
    public FulfillmentOption getDefaultFulfillmentOption(FulfillmentType type) {
        List<FulfillmentOption> options = type == null ? readAllFulfillmentOptions() : readAllFulfillmentOptionsByFulfillmentType(type);
        for (FulfillmentOption option : options) {
            if (Boolean.TRUE.equals(option.getDefaultOption())) {
                return option;
            }
        }
        return options.isEmpty() ? null : options.get(0);
    }

    @Override
    public Money getDefaultFulfillmentCharge(Long fulfillmentOptionId) {
        FulfillmentOption option = readFulfillmentOptionById(fulfillmentOptionId);
        return option == null ? new Money(BigDecimal.ZERO) : option.getPrice();
    }
}
