package io.lanrara.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Rules kept inline in one text: each rule is written as KEY:::rule, and rules are joined with
 * "^^^". getRuleValueMap reads such a text back into a key to rule map.
 */
public final class InlineRuleUtil {

    public static final String RULE_SEPARATOR = "^^^";
    public static final String KEY_SEPARATOR = ":::";

    private InlineRuleUtil() {
    }

    /**
     * The rule tagged with its key, e.g. CUSTOMER:::customer.id == 1.
     */
    public static String getInlineRuleValue(String rule, String key) {
        // A null key or rule is taken as empty. For example, a null key gives :::rule.
        return StringUtils.defaultString(key) + KEY_SEPARATOR + StringUtils.defaultString(rule);
    }

    /**
     * Key to rule map of an inline rule text; an empty text gives an empty map.
     */
    public static Map<String, String> getRuleValueMap(String ruleValue) {
        Map<String, String> result = new LinkedHashMap<>();
        if (StringUtils.isEmpty(ruleValue)) {
            return result;
        }
        // Splits only on the whole ^^^, not on single carets. For example, A:::x^^^B:::y gives
        // {A=x, B=y}.
        for (String inline : StringUtils.splitByWholeSeparator(ruleValue, RULE_SEPARATOR)) {
            // Only the first ::: splits, so a rule may contain :::. A piece without it is skipped,
            // and a repeated key keeps its last rule.
            int index = inline.indexOf(KEY_SEPARATOR);
            if (index < 0) {
                continue;
            }
            result.put(inline.substring(0, index), inline.substring(index + KEY_SEPARATOR.length()));
        }
        return result;
    }
}
