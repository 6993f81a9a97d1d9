/*
 * Registers a Processor bean definition for each name in PROCESSORS unless the application already
 * defines that name. Each processor's context factory is built only when that bean is created.
 * Once all singletons exist, a second hook walks every bean carrying RegisterActivity and adds it
 * to the named processors. The definitions are in place by then because registry post-processors
 * run before ordinary beans are made. Entries naming a missing processor are skipped with a
 * warning, and a missing rollback handler leaves the activity registered without one.
 */
package io.lanrara.common.workflow;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.StringUtils;

/**
 * The processors (workflow beans) and how activities join them.
 * Each processor is a bean named as below whose context factory is made from the class named for
 * it (a processor without one runs on a plain context holding the seed). After every singleton is
 * made, each {@link RegisterActivity} bean is added to its processors at its priority, with its
 * rollback handler bean. Framework-side steps join by calling
 * {@link Processor#addActivity} on the processor bean, or by carrying {@link RegisterActivity}.
 */
@Configuration
public class WorkflowConfiguration {

    private static final Logger LOG = LoggerFactory.getLogger(WorkflowConfiguration.class);

    /**
     * Factory classes are named as strings and loaded with Class.forName at bean creation, so this
     * class has no compile-time reference to them and a build without them still starts.
     */
    private static final String CHECKOUT = "io.lanrara.core.workflow.checkout.CheckoutProcessContextFactory";
    private static final String CLAIM = "io.lanrara.core.workflow.claim.ClaimOperationProcessContextFactory";
    private static final String EXCHANGE = "io.lanrara.core.workflow.claim.ExchangeOrderProcessContextFactory";
    private static final String FULFILLMENT = "io.lanrara.core.workflow.fulfillment.FulfillmentProcessContextFactory";
    private static final String FULFILLMENT_ITEM = "io.lanrara.core.workflow.fulfillment.FulfillmentItemProcessContextFactory";
    private static final String CART = "io.lanrara.core.workflow.cart.CartOperationProcessContextFactory";

    /**
     * Processor bean name -> context factory class name (null: plain context).
     */
    public static final Map<String, String> PROCESSORS = new LinkedHashMap<>();

    static {
        // Processors may share a factory class, but each gets its own instance because every bean
        // supplier calls createFactory anew; the LinkedHashMap keeps this insertion order for
        // registration.
        PROCESSORS.put("checkout", CHECKOUT);
        PROCESSORS.put("checkoutRequest", CHECKOUT);
        for (String claim : new String[] { "estimationProcessor", "cancelRequestProcessor", "returnRequestProcessor",
                "returnRequestCancelProcessor", "returnApproveProcessor", "returnSendbackProcessor", "returnReceiveProcessor",
                "returnSubmitProcessor", "returnRejectProcessor", "returnTerminateProcessor" }) {
            PROCESSORS.put(claim, CLAIM);
        }
        PROCESSORS.put("exchangeOrderCreate", EXCHANGE);
        PROCESSORS.put("exchangeOrderCancel", EXCHANGE);
        for (String fulfillment : new String[] { "fulfillmentRequest", "fulfillmentApprove", "fulfillmentFulfill",
                "fulfillmentDelivery", "fulfillmentComplete", "fulfillmentCancel", "fulfillmentReject", "fulfillmentRevert" }) {
            PROCESSORS.put(fulfillment, FULFILLMENT);
        }
        PROCESSORS.put("fulfillmentItemDetail", FULFILLMENT_ITEM);
        for (String cart : new String[] { "addCartItem", "updateCartItem", "removeCartItem", "updateProductOptionsForItem" }) {
            PROCESSORS.put(cart, CART);
        }
        // A null class name makes createFactory return null, so pricing gets a Processor built
        // with no factory.
        PROCESSORS.put("pricing", null);
    }

    /**
     * Static so the post-processor can be created before this configuration class is instantiated,
     * as Spring needs for registry post-processors.
     */
    @Bean
    public static BeanDefinitionRegistryPostProcessor rcmProcessorDefinitions() {
        return new BeanDefinitionRegistryPostProcessor() {
            @Override
            public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
                for (Map.Entry<String, String> entry : PROCESSORS.entrySet()) {
                    // A definition already present under the name wins, so an application can
                    // supply its own processor bean.
                    if (!registry.containsBeanDefinition(entry.getKey())) {
                        // The supplier runs when the bean is created; the cast relies on the
                        // registry also being an AutowireCapableBeanFactory, as Spring's default
                        // bean factory is.
                        registry.registerBeanDefinition(entry.getKey(), new RootBeanDefinition(Processor.class,
                                () -> new Processor(createFactory((AutowireCapableBeanFactory) registry, entry.getValue()))));
                    }
                }
            }

            @Override
            public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
            }
        };
    }

    /**
     * Instantiates and autowires the class through the bean factory without registering it as a
     * bean; only ClassNotFoundException is caught, so other creation failures propagate and fail
     * the processor bean.
     */
    static ProcessContextFactory createFactory(AutowireCapableBeanFactory beanFactory, String className) {
        if (className == null) {
            return null;
        }
        try {
            return (ProcessContextFactory) beanFactory.createBean(Class.forName(className));
        } catch (ClassNotFoundException e) {
            LOG.warn("Context factory " + className + " is not in the build; the processor runs on a plain context");
            return null;
        }
    }

    /**
     * Runs once after all non-lazy singletons are created, so the processor, activity and rollback
     * handler beans can be looked up.
     */
    @Bean
    public SmartInitializingSingleton rcmActivityRegistrar(ApplicationContext applicationContext) {
        return () -> {
            for (Object bean : applicationContext.getBeansWithAnnotation(RegisterActivity.class).values()) {
                // AopUtils.getTargetClass looks past proxies so the annotation is found on the
                // real class.
                RegisterActivity registration = AnnotationUtils.findAnnotation(AopUtils.getTargetClass(bean), RegisterActivity.class);
                for (RegisterActivity.Activity activity : registration.activities()) {
                    // Each entry is checked on its own; a missing processor skips only that entry.
                    if (!applicationContext.containsBean(activity.processor())) {
                        LOG.warn("Processor " + activity.processor() + " of activity " + registration.value() + " does not exist");
                        continue;
                    }
                    RollbackHandler rollbackHandler = null;
                    // An empty name means no handler; an unknown name is logged and the activity
                    // is still added with a null handler.
                    if (StringUtils.hasText(activity.rollbackHandler())) {
                        if (applicationContext.containsBean(activity.rollbackHandler())) {
                            rollbackHandler = applicationContext.getBean(activity.rollbackHandler(), RollbackHandler.class);
                        } else {
                            LOG.warn("Rollback handler " + activity.rollbackHandler() + " of activity " + registration.value() + " does not exist");
                        }
                    }
                    // A bean carrying the annotation but not implementing Activity fails here with
                    // a ClassCastException at startup.
                    applicationContext.getBean(activity.processor(), Processor.class)
                            .addActivity((Activity) bean, activity.priority(), rollbackHandler);
                }
            }
        };
    }
}
