/*
 * Maps the modifier rule to its own table, T_DYN_PRICE_MODIFIER_RULE, with joined inheritance. It
 * inherits the id and match rule columns from AbstractDynamicPriceRuleImpl, so its ids come from
 * the generator named DynamicPriceRule, the same one the price rules use. It is cached read-write
 * in the blDynamicPriceElements region shared with them.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Rule of a dynamic price modifier, held by a DynamicPriceModifierRuleXref under its key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_MODIFIER_RULE")
@Description(name = "DynamicPriceModifierRule", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceElements")
public class DynamicPriceModifierRuleImpl extends AbstractDynamicPriceRuleImpl implements DynamicPriceModifierRule {

    private static final long serialVersionUID = 1L;
}
