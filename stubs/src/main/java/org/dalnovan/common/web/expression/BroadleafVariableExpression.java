// Stand-in for the framework's template expressions: written from how this code calls it.
package org.dalnovan.common.web.expression;

/**
 * A helper object templates reach by name.
 */
public interface BroadleafVariableExpression {

    String getName();
}
