// Stand-in for the framework's rules: written from how this code calls it.
package org.dalnovan.common.rule;

/**
 * A stored rule expression.
 */
public interface SimpleRule {

    String getMatchRule();

    void setMatchRule(String matchRule);
}
