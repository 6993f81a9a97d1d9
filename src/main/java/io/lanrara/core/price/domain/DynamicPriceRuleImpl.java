/*
 * Maps the price rule to its own table, T_DYN_PRICE_RULE, with joined inheritance. Its id and
 * match rule columns come from AbstractDynamicPriceRuleImpl, so it shares the DynamicPriceRule id
 * generator and the blDynamicPriceElements cache region with the modifier rules.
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
 * Rule of a dynamic price, held by a DynamicPriceRuleXref under its key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_RULE")
@Description(name = "DynamicPriceRule", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceElements")
public class DynamicPriceRuleImpl extends AbstractDynamicPriceRuleImpl implements DynamicPriceRule {

    private static final long serialVersionUID = 1L;
}
