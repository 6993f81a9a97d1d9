/*
 * Builds the payment gateway request for a checkout and stores it on the seed.
 * getPaymentGatewayConfigurationService walks the external gateway types in list order and returns
 * the first configuration service the provider knows. If the seed has no payment config alias, one
 * is taken from the prior payment config for that gateway type. The service then builds a request
 * DTO from the alias and payment type. Its amount is overwritten with what the order still owes
 * after applied payments.
 */
package io.lanrara.core.workflow.checkout.request;

import io.lanrara.common.payment.domain.PaymentConfig;
import io.lanrara.common.payment.service.PaymentConfigService;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterActivity(value="checkPaymentGatewayActivity", 
                  activities=@RegisterActivity.Activity(processor="checkoutRequest", priority=300))
public class CheckPaymentGateway extends BaseActivity<ProcessContext<CheckoutSeed>> {

	/**
	 * This injection is optional, so the field stays null when no such provider bean exists.
	 */
	@Autowired(required = false)
    @Qualifier("blPaymentGatewayConfigurationServiceProvider")
    protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;
	
	@Resource(name="rcmPaymentConfigService")
	protected PaymentConfigService paymentConfigService;
	
	@Override
	public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
		List<PaymentGatewayType> externalType = PaymentGatewayType.getExternalPaymentGateways();
		PaymentGatewayConfigurationService gatewayConfigurationService = getPaymentGatewayConfigurationService(externalType);
		if (gatewayConfigurationService != null) {
			// An alias already set on the seed wins. A lookup happens only when the alias is null
			// or empty.
			if (StringUtils.isEmpty(context.getSeedData().getPaymentConfigAlias())) {
				PaymentGatewayType gwType = gatewayConfigurationService.getConfiguration().getGatewayType();
				PaymentConfig config = paymentConfigService.getPriorPaymentConfig(gwType);
				// When there is no prior config, the alias stays empty and is passed on like that.
				if (config != null) {
					context.getSeedData().setPaymentConfigAlias(config.getAlias());
				}
			}
			PaymentGatewayRequestDTO dto = 
					gatewayConfigurationService.getPaymentGatewayRequestDTO(context.getSeedData().getPaymentConfigAlias(), 
							                                                context.getSeedData().getPaymentType());
			// The amount is the order total minus payments already applied, so only the remaining
			// balance is requested.
			dto.setAmount(context.getSeedData().getOrder().getTotalAfterAppliedPayments());
			context.getSeedData().setPaymentGatewayRequestDTO(dto);
		}
		
		return context;
	}

	protected PaymentGatewayConfigurationService getPaymentGatewayConfigurationService(List<PaymentGatewayType> externalType) 
			throws WorkflowException {
		// A null gateway list acts like an empty one and leads straight to the exception.
		for (PaymentGatewayType eType : CollectionUtils.emptyIfNull(externalType)) {
			// Types are tried in list order, and the first one that has a service is chosen.
			if (paymentConfigurationServiceProvider.getGatewayConfigurationService(eType) != null) {
				return paymentConfigurationServiceProvider.getGatewayConfigurationService(eType);
			}
		}
		// This is reached when no external gateway type has a configuration service.
		throw new WorkflowException(WorkflowErrorType.NO_EXTERNAL_PAYMENT_GATEWAY);
	}
}
