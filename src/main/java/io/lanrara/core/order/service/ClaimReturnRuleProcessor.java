package io.lanrara.core.order.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferOfferRuleXref;
import org.springframework.stereotype.Component;

/**
 * Decides whether an offer may apply to the fulfillment fee of a return: every match rule of the
 * offer (e.g. on "customer") must evaluate to true against the rule parameters. An offer without
 * match rules always applies.
 */
@Component("rcmClaimReturnRuleProcessor")
public class ClaimReturnRuleProcessor {

    /**
     * Parsed rule expressions keyed by their text, at most 1000. Every call shares this map, so
     * access goes through executeExpression's lock.
     */
    protected Map<String, Serializable> EXPRESSION_CACHE = new EfficientLRUMap<String, Serializable>(1000);

    public boolean checkForMatch(Offer offer, Map<String, Object> ruleParams) {
        if (offer == null) {
            return false;
        }
        if (MapUtils.isEmpty(offer.getOfferMatchRules())) {
            return true;
        }
        // A null parameter map still lets rules run, against no variables.
        Map<String, Object> vars = ruleParams == null ? new HashMap<String, Object>() : ruleParams;
        for (OfferOfferRuleXref xref : offer.getOfferMatchRules().values()) {
            String rule = xref == null ? null : xref.getMatchRule();
            // Blank rules are skipped rather than failing the offer.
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
        // One lock serializes every evaluation, since the cache map is shared across threads.
        synchronized (EXPRESSION_CACHE) {
            return MvelHelper.evaluateRule(expression, vars, EXPRESSION_CACHE);
        }
    }
}
