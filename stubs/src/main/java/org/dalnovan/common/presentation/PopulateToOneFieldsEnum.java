// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation;

/**
 * Whether the admin offers the fields of to-one references.
 */
public enum PopulateToOneFieldsEnum {
    TRUE, FALSE, NOT_SPECIFIED
}
