package io.lanrara.common.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Makes the handler a bean and registers it with the extension manager bean named
 * {@link #manager()} at {@link #priority()} (lower runs first); see
 * {@link ExtensionHandlerRegistrar}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface RegisterExtensionHandler {

    /** The extension manager bean name. */
    String manager();

    /**
     * Passed unchanged to ExtensionManager.registerHandler by ExtensionHandlerRegistrar.
     */
    int priority();
}
