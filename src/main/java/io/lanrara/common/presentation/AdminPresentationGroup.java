package io.lanrara.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Admin form group of a field: its name and order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.ANNOTATION_TYPE})
public @interface AdminPresentationGroup {

    String name() default "";

    /**
     * Same as name.
     */
    String value() default "";

    // Defaults to 0 when no order is given.
    int order() default 0;
}
