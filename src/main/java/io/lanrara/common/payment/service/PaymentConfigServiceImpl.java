/*
 * Reads and writes payment gateway configurations with JPQL over the entity class through the
 * platform entity manager. getPaymentConfigs lists the active configurations of a gateway type in
 * rank order, and getPriorPaymentConfig takes the first of that same list, so the two always agree
 * on which configuration is prior. Only saving declares a transaction.
 */
package io.lanrara.common.payment.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.payment.domain.PaymentConfig;
import io.lanrara.common.payment.domain.PaymentConfigImpl;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Payment gateway configurations through JPA.
 */
@Service("rcmPaymentConfigService")
public class PaymentConfigServiceImpl implements PaymentConfigService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public PaymentConfig getPriorPaymentConfig(PaymentGatewayType gatewayType) {
        // An empty list gives null.
        return CollectionUtil.getElement(getPaymentConfigs(gatewayType));
    }

    @Override
    public PaymentConfig findPaymentConfigByAlias(String alias) {
        TypedQuery<PaymentConfig> query = em.createQuery(
                "select c from " + PaymentConfigImpl.class.getName() + " c where c.alias = :alias", PaymentConfig.class);
        query.setParameter("alias", alias);
        // The alias is unique, so there is at most one row; no match gives null.
        return CollectionUtil.getElement(query.getResultList());
    }

    /**
     * Active configurations of the gateway type, lowest priority value first (no priority last).
     */
    @Override
    public List<PaymentConfig> getPaymentConfigs(PaymentGatewayType gatewayType) {
        // The case expression sorts rows with a priority before rows without one, e.g. priorities
        // 5, null and 2 come back as 2, 5, null. Equal priorities fall back to id order, so the
        // result order is fixed.
        TypedQuery<PaymentConfig> query = em.createQuery(
                "select c from " + PaymentConfigImpl.class.getName() + " c where c.gatewayType = :gatewayType"
                        + " and (c.active is null or c.active = true)"
                        + " order by case when c.priority is null then 1 else 0 end, c.priority, c.id", PaymentConfig.class);
        // The gateway type is bound as its type string, the form held in GATEWAY_TYPE.
        query.setParameter("gatewayType", EnumTypeUtil.getType(gatewayType));
        return query.getResultList();
    }

    @Override
    public PaymentConfig createPaymentConfig() {
        return em.create(PaymentConfig.class);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PaymentConfig savePaymentConfig(PaymentConfig config) {
        // Joins or starts a transaction on rcmTransactionManager, so the write is done inside a
        // transaction.
        return em.save(config, true);
    }
}
