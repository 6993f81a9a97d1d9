// Stand-in for the framework's payment gateways (the external gateway host is not rebuilt): written from how this code calls it.
package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.springframework.stereotype.Service;

/**
 * Gives a configuration service for each external gateway type. The external gateway itself is
 * outside the shop, so the request only names the gateway, the configuration alias and the
 * payment type; the caller sets the amount.
 */
@Service("blPaymentGatewayConfigurationServiceProvider")
public class ExternalPaymentGatewayConfigurationServiceProvider implements PaymentGatewayConfigurationServiceProvider {

    @Override
    public PaymentGatewayConfigurationService getGatewayConfigurationService(PaymentGatewayType gatewayType) {
        if (gatewayType == null || !gatewayType.isExternal()) {
            return null;
        }
        return new PaymentGatewayConfigurationService() {
            @Override
            public PaymentGatewayConfiguration getConfiguration() {
                return () -> gatewayType;
            }

            @Override
            public PaymentGatewayRequestDTO getPaymentGatewayRequestDTO(String configAlias, PaymentType paymentType) {
                PaymentGatewayRequestDTO dto = new PaymentGatewayRequestDTO();
                dto.setGatewayType(gatewayType);
                dto.setConfigAlias(configAlias);
                dto.setPaymentType(paymentType);
                return dto;
            }
        };
    }
}
