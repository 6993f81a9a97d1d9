// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.dalnovan.common.presentation.client.AddMethodType;

/**
 * How the admin shows a collection. Attributes only; nothing here acts on them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationCollection {

    String friendlyName() default "";
    AddMethodType addType() default AddMethodType.PERSIST;
    boolean dependentVisible() default false;
    boolean excluded() default false;
    io.lanrara.common.presentation.AdminPresentationGroup group() default @io.lanrara.common.presentation.AdminPresentationGroup;
    String manyToField() default "";
    int order() default 99999;
    boolean readOnly() default false;
    boolean sortAscending() default true;
    String sortProperty() default "";
    String tab() default "";
    int tabOrder() default 9999;
}
