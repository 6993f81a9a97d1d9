/*
 * Maps one token row of a popular word to T_POPULAR_WORD_TOKEN, with a required link to its
 * PopularWordImpl through column WORD_ID. This side owns the link, so the foreign key is written
 * from this entity's popularWord field.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_POPULAR_WORD_TOKEN")
@Description(name = "검색어 추천 토큰", comment = "인기 검색어의 자소를 분리해 저장 - 자소 검색 시 사용")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmSearchElements")
public class PopularWordTokenImpl implements PopularWordToken{

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PopularWordToken", columnName = "TOKEN_ID")
    protected Long id;

    /**
     * With optional set to false, a token cannot be saved without a word. Only REFRESH cascades,
     * so saving or deleting a token never saves or deletes its word.
     */
    @ManyToOne(
            targetEntity = PopularWordImpl.class,
            optional = false,
            cascade = CascadeType.REFRESH
    )
    @JoinColumn(name = "WORD_ID")
    @AdminPresentation(excluded = true)
    protected PopularWord popularWord;

    @Column(name = "TOKEN")
    @IndexField
    protected String token;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public PopularWord getPopularWord() {
        return popularWord;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setPopularWord(final PopularWord popularWord) {
        // Set this to the same word whose token list holds this token. The word's list is not read
        // to write WORD_ID, so a null here fails the required link on save.
        this.popularWord = popularWord;
    }

    @Override
    public void setToken(final String token) {
        this.token = token;
    }
}
