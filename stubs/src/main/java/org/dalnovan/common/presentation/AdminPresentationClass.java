// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.dalnovan.common.presentation.client.EntityFormActionType;

/**
 * How the admin shows an entity. Attributes only; nothing here acts on them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AdminPresentationClass {

    String friendlyName() default "";
    String[] additionalCustomCriteria() default {};
    io.lanrara.common.presentation.EvictCacheRegion[] evictCacheRegionOnMerge() default {};
    boolean evictMetadataCacheOnMerge() default false;
    boolean excludeFromPolymorphism() default false;
    EntityFormActionType[] overrideEntityFormActions() default {};
    io.lanrara.common.presentation.client.MainActionType[] overrideMainActions() default {};
    PopulateToOneFieldsEnum populateToOneFields() default PopulateToOneFieldsEnum.NOT_SPECIFIED;
}
