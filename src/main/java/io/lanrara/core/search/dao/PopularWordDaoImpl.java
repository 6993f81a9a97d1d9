/*
 * Reads and writes popular search words, their per-device daily hit counts and the tokens used to
 * suggest them, through the platform entity manager. Write methods run under the rcm transaction
 * manager; reads join whatever transaction the caller has. updateTotalHittingCount expects the new
 * count to be saved first. Because it is a bulk update, it leaves loaded words stale, which
 * refresh then corrects.
 */
package io.lanrara.core.search.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.domain.PopularWordCountImpl;
import io.lanrara.core.search.domain.PopularWordImpl;
import io.lanrara.core.search.domain.PopularWordToken;
import io.lanrara.core.search.domain.PopularWordTokenImpl;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("rcmPopularWordDao")
public class PopularWordDaoImpl implements PopularWordDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public PopularWord findPopularWordById(Long id) {
        return em.find(PopularWordImpl.class, id);
    }

    @Override
    public PopularWord findPopularWordByWord(String word) {
        // When several rows share the word, ordering by id and taking one result returns the
        // oldest.
        TypedQuery<PopularWord> query = em.createQuery(
                "SELECT pw FROM " + PopularWordImpl.class.getName() + " pw WHERE pw.word = :WORD ORDER BY pw.id ASC", PopularWord.class);
        query.setParameter("WORD", word);
        query.setMaxResults(1);
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public PopularWord create() {
        return em.create(PopularWord.class);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PopularWord save(PopularWord word) {
        return em.save(word, true);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(PopularWord word) {
        em.remove(word);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(List<Long> ids) {
        // A null or empty id list returns before any statement runs, so no DELETE with an empty IN
        // list is sent.
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // Bulk JPQL skips the cascade, so tokens and counts of the words go first.
        Query tokens = em.createQuery("DELETE FROM " + PopularWordTokenImpl.class.getName() + " pwt WHERE pwt.popularWord.id IN (:ID)");
        tokens.setParameter("ID", ids);
        tokens.executeUpdate();
        Query counts = em.createQuery("DELETE FROM " + PopularWordCountImpl.class.getName() + " pwc WHERE pwc.popularWord.id IN (:ID)");
        counts.setParameter("ID", ids);
        counts.executeUpdate();
        // The words themselves are deleted last, once no token or count row refers to them.
        Query query = em.createNamedQuery("RCM_REMOVE_POPULAR_WORDS");
        query.setParameter("ID", ids);
        query.executeUpdate();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void setActive(List<Long> ids, boolean active) {
        // Null or empty ids change nothing.
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // A bulk update skips loaded entities, so words already read keep their old active flag
        // until they are reloaded.
        Query query = em.createNamedQuery("RCM_SET_ACTIVE_POPULAR_WORDS");
        query.setParameter("ACTIVE", active);
        query.setParameter("ID", ids);
        query.executeUpdate();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void refresh(PopularWord word) {
        // A word read outside this transaction is detached: its managed copy is reloaded and the
        // reloaded total is copied back, so the caller's instance shows it as well.
        PopularWord managed = em.contains(word) ? word : em.find(PopularWordImpl.class, word.getId());
        // The word no longer exists in the database, so there is nothing to reload.
        if (managed == null) {
            return;
        }
        em.refresh(managed);
        if (managed != word) {
            // Only the total is copied back; the other fields of a detached word keep their old
            // values.
            word.setTotalHittingCount(managed.getTotalHittingCount());
        }
    }

    @Override
    public List<PopularWord> getPopularWordsFromToken(String token, Integer resultSize) {
        // DISTINCT is needed because the join yields one row per matching token, so a word with
        // two matching tokens would otherwise appear twice. A null active flag counts as active.
        TypedQuery<PopularWord> query = em.createQuery(
                "SELECT DISTINCT pw FROM " + PopularWordImpl.class.getName() + " pw JOIN pw.popularWordTokens pwt"
                        + " WHERE pwt.token LIKE :TOKEN ESCAPE '!' AND (pw.active IS NULL OR pw.active = true)"
                        + " ORDER BY pw.priority ASC, pw.totalHittingCount DESC", PopularWord.class);
        // Prefix match: the token "ab_" becomes "ab!_%", which matches tokens starting with the
        // literal "ab_". A null token throws NullPointerException in escapeLike.
        query.setParameter("TOKEN", escapeLike(token) + "%");
        // A null or non-positive size means no limit.
        if (resultSize != null && resultSize > 0) {
            query.setMaxResults(resultSize);
        }
        return query.getResultList();
    }

    @Override
    public List<PopularWord> getPopularWords(boolean suggested, Integer resultSize) {
        TypedQuery<PopularWord> query = em.createNamedQuery(
                suggested ? "RCM_READ_SUGGESTED_POPULAR_WORDS" : "RCM_READ_NON_SUGGESTED_POPULAR_WORDS", PopularWord.class);
        if (resultSize != null && resultSize > 0) {
            query.setMaxResults(resultSize);
        }
        return query.getResultList();
    }

    @Override
    public PopularWordCount createPopularWordCount() {
        return em.create(PopularWordCount.class);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PopularWordCount save(PopularWordCount count) {
        return em.save(count, true);
    }

    @Override
    public PopularWordCount getPopularWordCount(String word, DeviceType deviceType, String date) {
        TypedQuery<PopularWordCount> query = em.createQuery(
                "SELECT pwc FROM " + PopularWordCountImpl.class.getName() + " pwc"
                        + " WHERE pwc.popularWord.word = :WORD AND pwc.deviceType = :DEVICE_TYPE AND pwc.searchDate = :SEARCH_DATE"
                        + " ORDER BY pwc.id ASC", PopularWordCount.class);
        query.setParameter("WORD", word);
        // The date is compared as a string, so it must use the same format as the stored
        // searchDate.
        query.setParameter("DEVICE_TYPE", EnumTypeUtil.getType(deviceType));
        query.setParameter("SEARCH_DATE", date);
        // Duplicate rows for the same word, device and date resolve to the lowest id.
        query.setMaxResults(1);
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void updateTotalHittingCount(PopularWord word) {
        // The count is saved with a flush before this runs, so the sum sees it.
        Query query = em.createNamedQuery("RCM_UPDATE_TOTAL_HITTING_POPULAR_WORDS");
        // Only the word's id is passed, and the sum is computed in the database. A word already
        // loaded keeps its old total until refresh is called.
        query.setParameter("ID", word.getId());
        query.executeUpdate();
    }

    @Override
    public PopularWordToken createPopularWordToken() {
        return em.create(PopularWordToken.class);
    }

    /**
     * Escapes the LIKE wildcards of a value with '!'.
     */
    protected String escapeLike(String value) {
        // "!" is doubled first; if it were doubled later, the escapes just added for % and _ would
        // be doubled too. For example, "50%_!" becomes "50!%!_!!".
        return value.replace("!", "!!").replace("%", "!%").replace("_", "!_");
    }
}
