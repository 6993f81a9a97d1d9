// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the admin shows a collection reached through a cross-reference entity. Attributes only; nothing here acts on them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationAdornedTargetCollection {

    String friendlyName() default "";
    String customCriteria() default "";
    String[] gridVisibleFields() default {};
    int order() default 99999;
    String parentObjectProperty() default "";
    String sortProperty() default "";
    String targetObjectProperty() default "";
}
