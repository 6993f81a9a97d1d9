// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation.client;

/**
 * Where the admin shows a field.
 */
public enum VisibilityEnum {
    HIDDEN_ALL, VISIBLE_ALL, FORM_HIDDEN, GRID_HIDDEN, NOT_SPECIFIED
}
