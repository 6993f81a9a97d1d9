package io.lanrara.common.jpa.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.rule.SimpleRule;

/**
 * Columns of a join entity tying its owner to one match rule under a map key: the id, the key and
 * the rule. Each entity adds its owner and keeps its own table.
 */
@MappedSuperclass
public abstract class AbstractRuleXrefImpl implements Serializable, SimpleRule {

    private static final long serialVersionUID = 1L;

    /**
     * Every subclass draws ids from the one "RuleXref" key of the id table, so ids do not repeat
     * across their tables.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RuleXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required on every row and hidden from all admin views.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    @Column(name = "MATCH_RULE")
    @Text
    protected String matchRule;

    @Override
    public String getMatchRule() {
        return matchRule;
    }

    @Override
    public void setMatchRule(String matchRule) {
        this.matchRule = matchRule;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
