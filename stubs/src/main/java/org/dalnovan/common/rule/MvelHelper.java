// Stand-in for the framework's rule evaluation: written from how this code calls it.
package org.dalnovan.common.rule;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.Expression;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Evaluates a rule expression against named variables: the variables are the roots of the
 * expression ("customer.registered == true"). A blank rule holds; a rule that cannot be evaluated
 * does not. Expressions are evaluated with the Spring expression language.
 */
public final class MvelHelper {

    private static final Logger LOG = LoggerFactory.getLogger(MvelHelper.class);

    private static final SpelExpressionParser PARSER = new SpelExpressionParser();

    private static final Map<String, Expression> PARSED = new ConcurrentHashMap<>();

    private MvelHelper() {
    }

    public static boolean evaluateRule(String rule, Map<String, Object> ruleParameters) {
        return evaluateRule(rule, ruleParameters, null);
    }

    public static boolean evaluateRule(String rule, Map<String, Object> ruleParameters, Map<String, Serializable> expressionCache) {
        if (StringUtils.isBlank(rule)) {
            return true;
        }
        try {
            // Parsed as a Spring expression, not MVEL as the framework's helper does; MVEL-only
            // syntax may fail here, and a failure counts as false.
            Expression expression = PARSED.computeIfAbsent(rule, PARSER::parseExpression);
            StandardEvaluationContext context = new StandardEvaluationContext(ruleParameters);
            context.addPropertyAccessor(new MapAccessor());
            Object result = expression.getValue(context);
            if (expressionCache != null) {
                expressionCache.put(rule, String.valueOf(result));
            }
            return Boolean.TRUE.equals(result) || "true".equalsIgnoreCase(String.valueOf(result));
        } catch (RuntimeException e) {
            LOG.warn("Unable to evaluate rule " + rule + ": " + e.getMessage());
            return false;
        }
    }
}
