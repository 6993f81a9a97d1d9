package io.lanrara.common.payment.service;

import io.lanrara.common.payment.domain.PaymentConfig;

import java.util.List;

import org.dalnovan.common.payment.PaymentGatewayType;

/**
 * Payment gateway configurations.
 */
public interface PaymentConfigService {

    /**
     * The active configuration of the gateway type with the lowest priority value, or null.
     */
    PaymentConfig getPriorPaymentConfig(PaymentGatewayType gatewayType);

    /**
     * Returns the first match, or null when no row has the alias.
     */
    PaymentConfig findPaymentConfigByAlias(String alias);

    /**
     * Only active configurations, lowest priority value first.
     */
    List<PaymentConfig> getPaymentConfigs(PaymentGatewayType gatewayType);

    PaymentConfig createPaymentConfig();

    PaymentConfig savePaymentConfig(PaymentConfig config);
}
