package io.lanrara.core.price.service;

import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.util.EfficientLRUMap;
import org.hibernate.LazyInitializationException;
import org.springframework.stereotype.Component;

/**
 * Decides whether a dynamic price applies to a pricing context: every rule of the price (CUSTOMER,
 * REQUEST, SITE... keyed xrefs) must evaluate to true against the context variables. A price
 * without rules matches every context.
 */
@Component("rcmDynamicPriceRuleProcessor")
public class DynamicPriceRuleProcessor {

    /**
     * Holds compiled expressions for up to 1000 rules, apart from the modifier processor's cache.
     */
    protected Map<String, Serializable> EXPRESSION_CACHE = new EfficientLRUMap<String, Serializable>(1000);

    @Resource(name = "rcmDynamicPriceService")
    protected DynamicPriceService dynamicPriceService;

    public boolean checkForMatch(DynamicPrice price, Map<String, Object> context) {
        Map<String, DynamicPriceRuleXref> xrefs = getDynamicPriceRuleXrefsSafely(price);
        if (MapUtils.isEmpty(xrefs)) {
            return true;
        }
        // A null context is evaluated against no variables; the rules are still checked.
        Map<String, Object> vars = context == null ? new HashMap<String, Object>() : context;
        for (DynamicPriceRuleXref xref : xrefs.values()) {
            // An xref without a rule is treated like a blank rule.
            String rule = xref.getDynamicPriceRule() == null ? null : xref.getDynamicPriceRule().getMatchRule();
            // A blank rule puts no condition.
            if (StringUtils.isBlank(rule)) {
                continue;
            }
            if (!executeExpression(rule, vars)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Outside a session the lazy xref map cannot load; the xrefs are then read through the service.
     */
    protected Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefsSafely(DynamicPrice price) {
        try {
            Map<String, DynamicPriceRuleXref> xrefs = price.getDynamicPriceRuleXrefs();
            if (xrefs != null) {
                // size() forces the lazy map to load here, so a detached price fails inside the
                // try rather than later in the loop.
                xrefs.size();
            }
            return xrefs;
        } catch (LazyInitializationException e) {
            // The service result replaces the map; when it is null or empty, the price matches.
            return dynamicPriceService.getDynamicPriceRuleXrefs(price);
        }
    }

    protected boolean executeExpression(final String expression, final Map<String, Object> vars) {
        synchronized (EXPRESSION_CACHE) {
            Boolean result = MvelHelper.evaluateRule(expression, vars, EXPRESSION_CACHE);
            // Only TRUE matches; a null result excludes the price.
            return Boolean.TRUE.equals(result);
        }
    }
}
