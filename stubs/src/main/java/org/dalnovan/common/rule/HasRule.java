// Stand-in for the framework's rules: written from how this code calls it.
package org.dalnovan.common.rule;

/**
 * Something that carries a rule expression.
 */
public interface HasRule {
}
