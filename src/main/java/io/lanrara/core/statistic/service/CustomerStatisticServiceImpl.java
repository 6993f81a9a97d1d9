/*
 * Picks one automatic rank for a customer and grants it. calculateCustomerRank reloads the
 * customer and forces a recalculation of accumulated orders. It then walks the ranks in the order
 * CustomerRankService returns them and takes the first one that is active, auto-ranked and due on
 * the rank date, and whose match rules all evaluate true as MVEL expressions with the fresh
 * customer bound as "customer". Evaluation goes through a shared LRU cache under a lock.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;
import io.lanrara.crm.rank.service.CustomerRankService;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.hibernate.LazyInitializationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerStatisticService")
public class CustomerStatisticServiceImpl implements CustomerStatisticService {
    /**
     * Shared by all calls on this service bean; holds up to 1000 entries, and executeExpression
     * synchronizes on it.
     */
    protected Map<String, Serializable> EXPRESSION_CACHE = new EfficientLRUMap(1000);

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;
    @Resource(name = "rcmAccumulatedOrderService")
    protected AccumulatedOrderService accumulatedOrderService;
    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    @Transactional("rcmTransactionManager")
    public void calculateCustomerRank(Long customerId, LocalDateTime rankDate) {
        // A null rankDate means now; the same date drives each rank's repeat-period check and the
        // grant.
        if(rankDate == null) {
            rankDate = LocalDateTime.now();
        }

        Customer customer = customerService.readCustomerById(customerId);
        if(customer == null || !customer.isActiveUser()) {
            return;
        }

        // Passing true skips the zero-order shortcut, so the version-code comparison always runs,
        // and the rules see the customer that comes back.
        customer = accumulatedOrderService.calculateAccumulatedOrders(customer, true);
        List<CustomerRank> ranks = customerRankService.getAllCustomerRanks();
        if(CollectionUtils.isNotEmpty(ranks)) {
            Map<String, Object> ruleParams = new HashMap<>();
            ruleParams.put("customer", customer);

            CustomerRank suitableRank = null;
            for(CustomerRank rank : ranks) {
                if(!rank.isActive()) {
                    continue;
                }

                // Only auto-rank ranks whose repeat period falls on rankDate are candidates.
                if (!(rank.getAutoRank() && rank.isSuitableDayToRepeatPeriod(rankDate))) {
                    continue;
                }

                boolean rule = evaluateRule(rank, ruleParams);
                if (rule) {
                    suitableRank = rank;
                    // The first match wins, so the order of getAllCustomerRanks decides between
                    // ranks that would both match; when none match, nothing is granted.
                    break;
                }
            }

            if(suitableRank != null) {
                customerRankService.grantCustomerRankUsingConfiguredPeriod(customer, suitableRank, rankDate);
            }
        }
    }

    /**
     * Every rule must hold, and it returns false at the first false rule in map iteration order. A
     * rank with no rules matches every customer that reaches here.
     */
    private boolean evaluateRule(CustomerRank rank, Map<String, Object> ruleParameters) {
        Map<String, CustomerRankRuleXref> matchRules = getCustomerRankMatchRuleSafely(rank);
        if (MapUtils.isNotEmpty(matchRules)) {
            for (Map.Entry<String, CustomerRankRuleXref> entry : matchRules.entrySet()) {
                String rule = entry.getValue().getCustomerRankRule().getMatchRule();
                if (!executeExpression(rule, ruleParameters)) {
                    return false;
                }
            }
        }

        return true;
    }

    private Map<String, CustomerRankRuleXref> getCustomerRankMatchRuleSafely(CustomerRank rank) {
        try {
            Map<String, CustomerRankRuleXref> rules = rank.getCustomerRankRuleXrefs();
            // size() forces a lazy collection to load, so a detached rank throws
            // LazyInitializationException here rather than later, during iteration.
            rules.size();
            return rules;
        }catch(LazyInitializationException e) {
            List<CustomerRankRuleXref> xrefs = customerRankService.getCustomerRankRuleXrefs(rank.getId());
            Map<String, CustomerRankRuleXref> rules = new HashMap<>();
            for(CustomerRankRuleXref xref : CollectionUtils.emptyIfNull(xrefs)) {
                rules.put(xref.getKey(), xref);
            }

            return rules;
        }
    }

    /**
     * evaluateRule unboxes the returned Boolean in a negation, so the expression must yield a
     * non-null boolean.
     */
    protected Boolean executeExpression(String expression, Map<String, Object> vars){
        Boolean b;
        // Access to the shared expression cache is serialized
        synchronized (EXPRESSION_CACHE) {
            b = MvelHelper.evaluateRule(expression, vars, EXPRESSION_CACHE);
        }

        return b;
    }
}
