// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation;

/**
 * The type of an option filter value.
 */
public enum OptionFilterParamType {
    STRING, BOOLEAN, INTEGER, LONG, DOUBLE
}
