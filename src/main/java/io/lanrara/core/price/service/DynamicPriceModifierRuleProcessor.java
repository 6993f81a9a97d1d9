package io.lanrara.core.price.service;

import io.lanrara.core.price.service.dto.DynamicPriceModifierDTO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.util.EfficientLRUMap;
import org.springframework.stereotype.Component;

/**
 * Decides whether a modifier of a dynamic price applies: each of its rule expressions (e.g. on
 * "product") must evaluate to true against the context. A modifier without rules always applies.
 */
@Component("rcmDynamicPriceModifierRuleProcessor")
public class DynamicPriceModifierRuleProcessor {

    /**
     * Holds compiled expressions for up to 1000 rules. Each processor instance has its own cache.
     */
    protected Map<String, Serializable> EXPRESSION_CACHE = new EfficientLRUMap<String, Serializable>(1000);

    public boolean checkForMatch(DynamicPriceModifierDTO modifier, Map<String, Object> context) {
        if (!modifier.hasRuleExpressions()) {
            return true;
        }
        Map<String, Object> vars = context == null ? new HashMap<String, Object>() : context;
        for (String rule : modifier.getRuleExpressions().values()) {
            // A blank expression puts no condition.
            if (StringUtils.isBlank(rule)) {
                continue;
            }
            if (!executeExpression(rule, vars)) {
                return false;
            }
        }
        return true;
    }

    protected boolean executeExpression(final String expression, final Map<String, Object> vars) {
        // Every evaluation holds the lock on the shared cache, so evaluations of this processor
        // run one at a time.
        synchronized (EXPRESSION_CACHE) {
            Boolean result = MvelHelper.evaluateRule(expression, vars, EXPRESSION_CACHE);
            // Only TRUE matches; a null result counts as no match.
            return Boolean.TRUE.equals(result);
        }
    }
}
