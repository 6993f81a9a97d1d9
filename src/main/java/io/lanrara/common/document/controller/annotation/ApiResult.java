/*
 * A runtime-retained marker on a type, naming it and placing it in a group. groupOrder defaults to
 * 0 and the text elements default to empty strings.
 */
package io.lanrara.common.document.controller.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API document: a result type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ApiResult {

    String name() default "";

    String group() default "";

    int groupOrder() default 0;

    String description() default "";
}
