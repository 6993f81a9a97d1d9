// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation.client;

/**
 * The kinds of field the admin knows.
 */
public enum SupportedFieldType {
    UNKNOWN, STRING, BOOLEAN, INTEGER, DECIMAL, MONEY, EMAIL, DATE, DATETIME_LOCAL, BROADLEAF_ENUMERATION, BROADLEAF_ENUMERATION_MULTIPLE, DATA_DRIVEN_ENUMERATION, HTML_BASIC, HTML, RULE_SIMPLE, RULE_WITH_QUANTITY, ID, FOREIGN_KEY, ADDITIONAL_FOREIGN_KEY, MEDIA, ASSET_LOOKUP, PASSWORD, DESCRIPTION, CODE, COLOR, HIDDEN
}
