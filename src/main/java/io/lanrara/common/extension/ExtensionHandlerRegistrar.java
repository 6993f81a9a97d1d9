/*
 * Wires annotated extension handlers into their managers at startup. Spring first hands over the
 * context through setApplicationContext. It then calls afterSingletonsInstantiated once the
 * non-lazy singletons are built, so both the handler beans and the manager beans they name already
 * exist. Each annotated handler goes to the manager its annotation names, at the annotation's
 * priority.
 */
package io.lanrara.common.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * Once every singleton is made, registers each {@link RegisterExtensionHandler} bean with its
 * extension manager at the priority the annotation gives.
 */
@Component("rcmExtensionHandlerRegistrar")
public class ExtensionHandlerRegistrar implements SmartInitializingSingleton, ApplicationContextAware {

    private static final Logger LOG = LoggerFactory.getLogger(ExtensionHandlerRegistrar.class);

    /**
     * Set by Spring before afterSingletonsInstantiated runs, which reads every bean from it.
     */
    protected ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void afterSingletonsInstantiated() {
        for (Object handler : applicationContext.getBeansWithAnnotation(RegisterExtensionHandler.class).values()) {
            // The annotation is read from the target class, because the class of a proxied bean
            // may not carry it.
            RegisterExtensionHandler registration = AnnotationUtils.findAnnotation(AopUtils.getTargetClass(handler), RegisterExtensionHandler.class);
            // A missing manager bean only logs a warning and skips this handler, so startup goes
            // on without it.
            if (!applicationContext.containsBean(registration.manager())) {
                LOG.warn("Extension manager " + registration.manager() + " of " + handler.getClass().getName() + " does not exist");
                continue;
            }
            ExtensionManager manager = applicationContext.getBean(registration.manager(), ExtensionManager.class);
            manager.registerHandler((ExtensionHandler) handler, registration.priority());
        }
    }
}
