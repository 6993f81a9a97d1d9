/*
 * Holds static fields whose only role is their declared type and exact name.
 * TemplatePropertyAccessStrategy finds a field with getDeclaredField(propertyName) and reports its
 * type to Hibernate. A new template property therefore needs a field here with the identical name
 * and its stored type, or building its access throws. The fields are never assigned, and the
 * private constructor means no instance exists.
 */
package io.lanrara.common.jpa.hibernate;

import io.lanrara.common.jpa.domain.embedded.CreatedAudit;
import io.lanrara.common.jpa.domain.embedded.UpdatedAudit;

import java.time.LocalDateTime;

import org.dalnovan.common.site.domain.Site;

/**
 * One field per template property, of the property's stored type. The JPA metamodel takes the
 * type of a template property from the matching field here (see TemplatePropertyAccessStrategy).
 */
@SuppressWarnings("unused")
final class TemplatePropertyTypes {

    static String name;
    static CreatedAudit created;
    static UpdatedAudit updated;
    static LocalDateTime availableAt;
    static LocalDateTime availableUntil;
    static Integer priority;
    static Boolean active;
    static Boolean archived;
    static String alias;
    static String aliasGroup;
    static String marketingMessage;
    static String externalId;
    static String tags;
    static String title;
    static String content;
    static String displayTemplate;
    static Site site;
    static Site siteMarker;
    static String periodicYear;
    static String periodicMonth;
    static String periodicDay;
    static String periodicHour;
    static String repeatPeriodType;
    static Integer repeatPeriod;
    static LocalDateTime periodBaseDate;
    static Integer periodMonthDay;
    static Integer dueDay;
    static Boolean repeatable;
    static String repeatTimePeriodType;
    static Integer repeatDifference;
    static Integer availableDays;

    private TemplatePropertyTypes() {
    }
}
