package io.lanrara.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Admin form: the properties that become visible when the field has the given value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface DerivedVisibleValue {

    /**
     * Values of the field that make the derived properties visible.
     */
    String[] value();

    /**
     * Properties shown when the field has the value.
     */
    String[] derivedPropertyName() default {};
}
