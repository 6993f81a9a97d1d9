// Stand-in for the framework's offer service: written from how this code calls it.
package org.dalnovan.core.offer.service;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.stereotype.Component;

/**
 * The framework looks the customer offer service up as {@code blCustomerOfferService}; the product
 * provides it as {@code rcmCustomerOfferService}, so the framework name is an alias of that bean.
 */
@Component
public class CustomerOfferServiceAlias implements BeanDefinitionRegistryPostProcessor {

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        if (!registry.containsBeanDefinition("blCustomerOfferService") && !registry.isAlias("blCustomerOfferService")) {
            registry.registerAlias("rcmCustomerOfferService", "blCustomerOfferService");
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // the alias is all this adds
    }
}
