package io.lanrara.common.jpa.domain.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Data dictionary description of an entity or a column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface Description {

    /**
     * Name of the entity or column in the data dictionary.
     */
    String name() default "";

    /**
     * Comment of the entity or column.
     */
    String comment() default "";

    /**
     * Left out of the data dictionary.
     */
    boolean excluded() default false;
}
