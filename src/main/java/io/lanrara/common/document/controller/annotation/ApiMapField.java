/*
 * A runtime-retained marker for a field or getter holding a map. It gives a display name, a
 * description and the key and value classes, defaulting to empty strings and Object.class.
 */
package io.lanrara.common.document.controller.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API document: a map field of a result.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ApiMapField {

    String friendlyName() default "";

    String description() default "";

    Class<?> keyClass() default Object.class;

    Class<?> valueClass() default Object.class;
}
