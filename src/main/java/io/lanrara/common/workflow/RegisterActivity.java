package io.lanrara.common.workflow;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * Makes the class a bean named {@link #value()} and adds it to each named processor at its
 * priority, with the rollback handler bean of that entry (see {@link ActivityRegistrar}).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface RegisterActivity {

    /**
     * The bean name of the activity.
     */
    @AliasFor(annotation = Component.class)
    String value();

    /**
     * Each entry adds the same bean to one processor. An entry naming a missing processor is
     * logged and skipped. A missing rollback handler is logged and the entry added without one.
     */
    Activity[] activities();

    /**
     * One processor the activity runs in.
     */
    @Target({})
    @Retention(RetentionPolicy.RUNTIME)
    @interface Activity {

        /** The processor bean name. */
        String processor();

        /** Lower runs first. */
        int priority();

        /** The rollback handler bean name; empty for none. */
        String rollbackHandler() default "";
    }
}
