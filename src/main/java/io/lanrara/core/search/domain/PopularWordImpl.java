/*
 * Maps a search-suggestion word to table T_POPULAR_WORD as a JPA entity, with token rows and
 * hit-count rows as child collections. The named queries delete words and set their active flag by
 * id list. They also recompute totalHittingCount from the count rows and read active words split
 * by the suggested flag. The register type is stored as a String column and converted through
 * EnumTypeUtil in its accessors. Entity events go to PopularWordListener, and the entity and both
 * collections share the rcmSearchElements second-level cache region.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.comparator.AuditCreatedDescComparator;
import io.lanrara.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.search.service.listener.PopularWordListener;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

/**
 * JOINED inheritance gives each subclass its own table joined on the id. The merge override sets
 * the admin visibility of the priority property to VISIBLE_ALL.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_POPULAR_WORD")
@Description(name = "검색어 추천", comment = "검색처 추천(인기 검색어) 사전")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmSearchElements")
@AdminPresentationClass(friendlyName = "PopularWordImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, additionalCustomCriteria = "POPULAR_WORD")
@AdminPresentationMergeOverrides(
		@AdminPresentationMergeOverride(name = "priority", mergeEntries = {
				@AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
		}))
@EntityListeners(value = {PopularWordListener.class})
@NamedQueries({

		// These bulk DELETE and UPDATE statements run straight in the database, so JPA cascades do
		// not fire: removing words this way does not delete their tokens or counts. The total
		// query sums hittingCount, for example counts 3 and 5 give 8; a word with no count rows
		// gets NULL from SUM. The two read queries treat a null active flag as active and a null
		// suggested flag as not suggested. As a result, every active word appears in exactly one
		// of the two lists, ordered by priority and then by most hits.
		@NamedQuery(name = "RCM_REMOVE_POPULAR_WORDS", query="DELETE from io.lanrara.core.search.domain.PopularWord pw where pw.id in (:ID) "),
		@NamedQuery(name = "RCM_SET_ACTIVE_POPULAR_WORDS", query="UPDATE io.lanrara.core.search.domain.PopularWord pw set pw.active = :ACTIVE where pw.id in (:ID) "),
		@NamedQuery(name = "RCM_UPDATE_TOTAL_HITTING_POPULAR_WORDS", query="UPDATE io.lanrara.core.search.domain.PopularWord pw   set pw.totalHittingCount = ( select sum(pwc.hittingCount) from io.lanrara.core.search.domain.PopularWordCount pwc where pwc.popularWord.id = pw.id ) where pw.id in (:ID) "),

		@NamedQuery(name = "RCM_READ_SUGGESTED_POPULAR_WORDS", query = "SELECT pw from io.lanrara.core.search.domain.PopularWord pw where pw.suggested = true and (pw.active is null or pw.active = true) order by priority asc, totalHittingCount desc"),
		@NamedQuery(name = "RCM_READ_NON_SUGGESTED_POPULAR_WORDS", query = "SELECT pw from io.lanrara.core.search.domain.PopularWord pw where (pw.suggested is null or pw.suggested = false) and (pw.active is null or pw.active = true) order by priority asc, totalHittingCount desc"),
})
public class PopularWordImpl implements PopularWord, AdminMainEntity {

    // Tokens and counts join on this id; the token side uses the WORD_ID column.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PopularWord", columnName = "WORD_ID")
    protected Long id;

    // The word can be set only when adding, and the unique-value validator rejects a duplicate
    // with the duplicated-key message.
    @Column(name = "WORD")
    @IndexField
    @AdminPresentation(friendlyName = "PopularWordImpl_Word",
            order = 100,
            prominent = true,
            gridOrder = 100,
            modifiableType = ModifiableType.ADD_ONLY,
            validationConfigurations = {
                    @ValidationConfiguration(validationImplementation = "blUniqueValueValidator", configurationItems = {
                            @ConfigurationItem(itemName = "errorMessage", itemValue = "admin.message.error.duplicated.key"),
                            @ConfigurationItem(itemName = "ADD_ONLY", itemValue = "true")
                    })
            })
    protected String word;

    // The field is read-only in the admin, and the named update query rewrites it from the count
    // rows. It is null until that query has run for this word.
    @Column(name = "TOTAL_HITTING_COUNT")
    @AdminPresentation(friendlyName = "PopularWordImpl_TotalHittingCount",
            order = 200,
            prominent = true,
            gridOrder = 200,
            readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY)
    protected Integer totalHittingCount;

    // A Boolean that may be null; the read queries count null the same as false.
    @Column(name = "SUGGESTED")
    @AdminPresentation(friendlyName = "PopularWordImpl_Suggested",
            order = 300,
            prominent = true,
            gridOrder = 300,
            tooltip = "PopularWordImpl_Suggested_Tooltip")
    protected Boolean suggested;

    // Holds the type code string, not the enum object, and defaults to ADMIN in the admin form.
    @Column(name = "WORD_TYPE")
    @AdminPresentation(
            friendlyName = "PopularWordImpl_PopularWordRegisterType",
            order = 400,
            prominent = true,
            gridOrder = 300,
            broadleafEnumeration = "io.lanrara.core.search.service.type.PopularWordRegisterType",
            defaultValue = "ADMIN",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            requiredOverride = RequiredOverride.REQUIRED,
            readOnly = true,
    		modifiableType = ModifiableType.MODIFY_ONLY)
    protected String popularWordRegisterType;

    // Tokens are fully cascaded, so saving or deleting a word also saves or deletes its tokens,
    // and a token taken out of the list is deleted. Each token must point back to this word,
    // because the link is owned by the token side.
    @OneToMany(mappedBy = "popularWord", targetEntity = PopularWordTokenImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmSearchElements")
    @BatchSize(size = 10)
    @AdminPresentationCollection(excluded = true)
    protected List<PopularWordToken> popularWordTokens = new ArrayList<>();

    // Only REMOVE cascades, so saving a word does not save new count rows; they must be persisted
    // on their own. Dropping a row from this list does not delete it, because orphan removal is
    // off. Hibernate sorts the loaded list in memory with AuditCreatedDescComparator.
    @OneToMany(mappedBy = "popularWord", targetEntity = PopularWordCountImpl.class, cascade = CascadeType.REMOVE)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmSearchElements")
    @BatchSize(size = 10)
    @SortComparator(AuditCreatedDescComparator.class)
    @AdminPresentationCollection(friendlyName = "PopularWordImpl_PopularWordCounts", order = 1000, readOnly = true)
    protected List<PopularWordCount> popularWordCounts = new ArrayList<>();

    // The stored code is converted on each call, so changing the column value through
    // setPopularWordRegisterType is reflected here.
    @Override
    public PopularWordRegisterType getPopularWordRegisterType() {
        return (PopularWordRegisterType) EnumTypeUtil.getEnumType(PopularWordRegisterType.class, popularWordRegisterType);
    }

    @Override
    public void setPopularWordRegisterType(PopularWordRegisterType popularWordRegisterType) {
        // Stores only the code of the given constant, which getPopularWordRegisterType turns back
        // into the constant.
        this.popularWordRegisterType = EnumTypeUtil.getType(popularWordRegisterType);
    }

    // The admin shows the word as this entity's display name.
    public String getMainEntityName() {
        return getWord();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getWord() {
        return word;
    }

    @Override
    public Integer getTotalHittingCount() {
        return totalHittingCount;
    }

    @Override
    public Boolean getSuggested() {
        return suggested;
    }

    @Override
    public List<PopularWordToken> getPopularWordTokens() {
        // Returns the live mapped list. A token added here is saved by the cascade, but only if
        // its popularWord points to this word.
        return popularWordTokens;
    }

    @Override
    public List<PopularWordCount> getPopularWordCounts() {
        return popularWordCounts;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setWord(final String word) {
        this.word = word;
    }

    @Override
    public void setTotalHittingCount(final Integer totalHittingCount) {
        this.totalHittingCount = totalHittingCount;
    }

    @Override
    public void setSuggested(final Boolean suggested) {
        this.suggested = suggested;
    }

    @Override
    public void setPopularWordTokens(final List<PopularWordToken> popularWordTokens) {
        this.popularWordTokens = popularWordTokens;
    }

    @Override
    public void setPopularWordCounts(final List<PopularWordCount> popularWordCounts) {
        this.popularWordCounts = popularWordCounts;
    }

}
