package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Columns of a rule of a dynamic price or of its modifier: the id and the rule expression. Each
 * rule entity keeps its own table.
 */
@MappedSuperclass
public abstract class AbstractDynamicPriceRuleImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both rule entities name the same id generator, DynamicPriceRule, for their ids.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceRule", columnName = "RULE_ID")
    protected Long id;

    /**
     * Kept in MATCH_RULE of each subclass table. A blank rule puts no condition when the rule
     * processors match it.
     */
    @Column(name = "MATCH_RULE")
    @Text
    protected String matchRule;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getMatchRule() {
        return matchRule;
    }

    public void setMatchRule(final String matchRule) {
        this.matchRule = matchRule;
    }
}
