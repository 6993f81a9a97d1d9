/*
 * Manages popular search words: saving, removal and activation through PopularWordDao, lookup by
 * phoneme tokens, buffering of search hits per day, and an in-memory list of top words. Hits
 * recorded by hitSearchWord build up in a static per-date cache. That cache is handed to the sync
 * service when a new day starts or when the batch grows past the configured limit, and the sync
 * service calls back into saveAndUpdateTotalHittingCount here. Both static maps are shared by
 * every instance and are guarded by synchronizing on the map itself.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.dao.PopularWordDao;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.domain.PopularWordToken;
import io.lanrara.core.search.service.dto.CachedPopularWordDTO;
import io.lanrara.core.search.service.dto.SearchHittingCacheDTO;
import io.lanrara.core.search.service.exception.PopularWordErrorType;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.solr.filter.korean.DefaultKoreanPhonemeParser;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.EfficientLRUMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 인기 검색어 서비스 구현체
 */
@Service("rcmPopularWordService")
public class PopularWordServiceImpl implements PopularWordService {
    private static final Logger log = LoggerFactory.getLogger(PopularWordServiceImpl.class);

    /**
     * Holds search-hit batches keyed by calendar day; it is read and written only inside
     * synchronized (HITTING_CACHE).
     */
    private static final Map<LocalDate, SearchHittingCacheDTO> HITTING_CACHE = new EfficientLRUMap<>(10);
    /**
     * Holds word lists keyed by CACHED_SUGGESTED_WORD_KEY or CACHED_POPULAR_WORD_KEY, the only
     * keys ever put, so at most two entries are stored.
     */
    private static final Map<String, CachedPopularWordDTO> CACHED_POPULAR_WORD = new EfficientLRUMap<>(2);

    private static final String CACHED_SUGGESTED_WORD_KEY = "SUGGESTED";
    private static final String CACHED_POPULAR_WORD_KEY = "POPULAR";

    @Resource(name = "rcmPopularWordDao")
    protected PopularWordDao popularWordDao;

    @Resource(name = "rcmPopularWordCountSyncService")
    protected PopularWordCountSyncService syncService;

    /**
     * This is the batch threshold for hitSearchWord. With the default of 0, any positive size
     * returned by putCache exceeds it, so every hit triggers an immediate sync.
     */
    @Value("${platform.config.core.search.popular.word.cache.size:0}")
    protected Integer LIMIT_CACHE_SIZE;

    @Override
    public PopularWord findPopularWordById(Long id) {
        return popularWordDao.findPopularWordById(id);
    }

    @Override
    @org.springframework.transaction.annotation.Transactional("rcmTransactionManager")
    public PopularWord save(PopularWord word) {
        return popularWordDao.save(word);
    }

    @Override
    @org.springframework.transaction.annotation.Transactional("rcmTransactionManager")
    public void remove(PopularWord word) {
        popularWordDao.remove(word);
    }

    @Override
    @org.springframework.transaction.annotation.Transactional("rcmTransactionManager")
    public void remove(List<Long> ids) {
        popularWordDao.remove(ids);
    }

    @Override
    @org.springframework.transaction.annotation.Transactional("rcmTransactionManager")
    public void setActive(Long id, boolean active) {
        // An unknown id is silently ignored.
        PopularWord word = findPopularWordById(id);
        if (word != null) {
            word.setActive(active);
            save(word);
        }
    }

    @Override
    @org.springframework.transaction.annotation.Transactional("rcmTransactionManager")
    public void setActive(List<Long> ids, boolean active) {
        popularWordDao.setActive(ids, active);
    }

    @Override
    public List<PopularWord> getPopularWordsByWord(@Nonnull String word, Integer resultSize) throws PopularWordException {
        if (StringUtils.isEmpty(word)) {
            throw new PopularWordException(PopularWordErrorType.WORD_REQUIRED);
        }

        // The word is converted to its phoneme token first, and the search runs on that token
        // instead of the raw text.
        String token = new DefaultKoreanPhonemeParser().parse(word);
        if (StringUtils.isEmpty(token)) {
            // Returns null, not an empty list, when the parser yields no token.
            return null;
        }

        return getPopularWordsFromToken(token, resultSize);
    }

    @Override
    public List<PopularWord> getPopularWordsFromToken(@Nonnull String token, Integer resultSize) throws PopularWordException {
        if (StringUtils.isEmpty(token)) {
            throw new PopularWordException(PopularWordErrorType.WORD_REQUIRED);
        }

        // A null size defaults to 10 and any size is capped at 20: 5 stays 5, 50 becomes 20, and
        // null becomes 10.
        resultSize = (resultSize = getDefaultResultSize(resultSize)) > 20 ? 20 : resultSize;
        return popularWordDao.getPopularWordsFromToken(token, resultSize);
    }

    @Override
    @Async
    public void hitSearchWord(String word, DeviceType deviceType) {
        if (StringUtils.isNotBlank(word)) {
            // Locks the shared static map so that concurrent hits cannot interleave their reads
            // and writes of a batch or sync the same batch twice.
            synchronized (HITTING_CACHE) {
                LocalDate localDate = LocalDate.now();
                SearchHittingCacheDTO cache = HITTING_CACHE.get(localDate);

                // On the first hit of a new day, yesterday's batch, if still cached, is removed
                // and synced before a fresh batch starts, so it is synced only once.
                if (cache == null) {
                    LocalDate yesterday = LocalDate.now().minusDays(1);
                    SearchHittingCacheDTO oldCache = HITTING_CACHE.get(yesterday);
                    if (oldCache != null) {
                        // 어제것 동기화
                        HITTING_CACHE.remove(yesterday);
                        // The batch is already out of the map, so later hits go to today's batch
                        // and cannot add to it.
                        syncService.syncPopularWordCount(oldCache);
                    }
                    cache = new SearchHittingCacheDTO();
                }

                int cacheSize = cache.putCache(word, deviceType);
                // The batch is put back on every hit, because a newly created batch is not in the
                // map until here.
                HITTING_CACHE.put(localDate, cache);

                // Once the batch passes the limit it is removed and synced, and the next hit today
                // starts a new empty batch.
                if (cacheSize > LIMIT_CACHE_SIZE) {
                    HITTING_CACHE.remove(localDate);
                    syncService.syncPopularWordCount(cache);
                }
            }
        }
    }

    @Override
    public PopularWord create() {
        return popularWordDao.create();
    }

    @Override
    public PopularWordCount createPopularWordCount() {
        return popularWordDao.createPopularWordCount();
    }

    @Override
    @org.springframework.transaction.annotation.Transactional("rcmTransactionManager")
    public PopularWordCount saveAndUpdateTotalHittingCount(PopularWordCount count) {
        // Saves the count, then updates the parent word's total hit count through the DAO and
        // refreshes the word, all within one rcmTransactionManager transaction.
        count = popularWordDao.save(count);
        PopularWord pw = count.getPopularWord();

        popularWordDao.updateTotalHittingCount(pw);
        popularWordDao.refresh(pw);

        return count;
    }

    @Override
    public PopularWord findPopularWordByWord(String word) throws PopularWordException {
        if (StringUtils.isEmpty(word)) {
            throw new PopularWordException(PopularWordErrorType.WORD_REQUIRED);
        }

        return popularWordDao.findPopularWordByWord(word);
    }

    @Override
    public PopularWordCount getPopularWordCount(String word, DeviceType deviceType, String date) throws PopularWordException {
        if (StringUtils.isEmpty(word)) {
            throw new PopularWordException(PopularWordErrorType.WORD_REQUIRED);
        }

        if(deviceType == null) {
            throw new PopularWordException(PopularWordErrorType.DEVICE_REQUIRED);
        }

        if(StringUtils.isEmpty(date)) {
            throw new PopularWordException(PopularWordErrorType.DATE_REQUIRED);
        }

        return popularWordDao.getPopularWordCount(word, deviceType, date);
    }

    @Override
    public PopularWordToken createPopularWordToken() {
        return popularWordDao.createPopularWordToken();
    }

    @Override
    @org.springframework.transaction.annotation.Transactional("rcmTransactionManager")
    public void createPopularWordToken(PopularWord pw) {
        // Tokens are rebuilt from scratch, so any left from an earlier word text are cleared first
        // and do not remain.
        if(CollectionUtils.isNotEmpty(pw.getPopularWordTokens())) {
            // 일단 다 삭제해주고 시작한다.
            pw.getPopularWordTokens().clear();
        }

        Set<String> tokens = getTokens(pw.getWord());

        if(CollectionUtils.isNotEmpty(tokens)) {
            for(String token : tokens) {
                PopularWordToken pwt = createPopularWordToken();
                pwt.setPopularWord(pw);
                pwt.setToken(token);
                pwt.setSite(pw.getSite());
                pw.getPopularWordTokens().add(pwt);
            }
        }

        // The word is saved even when no token came out, which leaves it with an empty token
        // collection.
        save(pw);
    }

    @Override
    public List<PopularWord> getPopularWords(boolean suggested, Integer resultSize) {
        return popularWordDao.getPopularWords(suggested, getDefaultResultSize(resultSize));
    }

    @Override
    public List<String> getCachedPopularWords(boolean suggested, Integer resultSize, boolean cached) {
        // Serves the top-word list from the in-memory cache when the entry is available and was
        // built for at least the requested size; otherwise it queries the database and replaces
        // the entry. Passing cached=false drops the entry first, which forces a reload.
        resultSize = getDefaultResultSize(resultSize);
        String cacheKey = getCacheKey(suggested);

        synchronized (CACHED_POPULAR_WORD) {
            if(!cached) {
                CACHED_POPULAR_WORD.remove(cacheKey);
            } else if (hasCache(cacheKey)) {
                CachedPopularWordDTO cache = getCachedPopularWords(cacheKey);
                // A cache built for 10 serves a request for 5 as its first 5 words, while a
                // request for 15 falls through and rebuilds the cache for 15.
                if(cache.isAvailable() && cache.getResultSize() >= resultSize) {
                    return cache.getPopularWords().subList(0, Math.min(resultSize, cache.getPopularWords().size()));
                }
            }

            List<PopularWord> words = getPopularWords(suggested, resultSize);
            List<String> result = new ArrayList<>();
            for(PopularWord word : CollectionUtils.emptyIfNull(words)) {
                result.add(word.getWord());
            }

            // The entry stores the requested size, not the number of words found, so a short
            // result still satisfies later requests up to that size.
            CachedPopularWordDTO cache = new CachedPopularWordDTO(result, resultSize);
            CACHED_POPULAR_WORD.put(cacheKey, cache);

            return cache.getPopularWords();
        }
    }

    @Override
    public PopularWord createPopularWord(PopularWordRegisterType product, String word, int totalHittingCount, boolean active, int priority) throws PopularWordException {
        // Duplicate words are rejected, so callers who want to reuse an existing word must look it
        // up first.
        PopularWord pw = findPopularWordByWord(word);

        if(pw != null) {
            throw new PopularWordException(PopularWordErrorType.ALREADY_EXIST_POPULAR_WORD);
        }

        pw = create();
        pw.setPopularWordRegisterType(product);
        pw.setWord(word);
        pw.setTotalHittingCount(totalHittingCount);
        pw.setActive(active);
        pw.setPriority(new BigDecimal(priority));
        return save(pw);
    }

    protected Integer getDefaultResultSize(Integer resultSize) {
        // A null size becomes 10; every other value, including zero or a negative number, passes
        // through unchanged.
        return resultSize == null ? 10 : resultSize;
    }

    protected boolean hasCache(String cacheKey) {
        return CACHED_POPULAR_WORD.containsKey(cacheKey);
    }

    /**
     * Any value other than true, including null, maps to the plain popular-word key.
     */
    private String getCacheKey(Boolean suggested) {
        if(BooleanUtils.toBoolean(suggested)) {
            return CACHED_SUGGESTED_WORD_KEY;
        }
        return CACHED_POPULAR_WORD_KEY;
    }

    protected CachedPopularWordDTO getCachedPopularWords(String cacheKey) {
        return CACHED_POPULAR_WORD.get(cacheKey);
    }

    /**
     * Collects the phoneme token of the whole word and, for input of several words, one token per
     * space-separated part, with the set removing duplicates; three words give up to four tokens.
     * If the whole word yields a blank token, the result is empty and the parts are not tried.
     */
    protected Set<String> getTokens(String word) {
        Set<String> tokens = new HashSet<>();
        String token = new DefaultKoreanPhonemeParser().parse(word);
        if(StringUtils.isNotBlank(token)) {
            tokens.add(token);
            String[] tokenString = StringUtils.split(word, " ");
            if (ArrayUtils.getLength(tokenString) > 1) {
                for (String tok : tokenString) {
                    String newToken = new DefaultKoreanPhonemeParser().parse(tok);
                    if (StringUtils.isNotBlank(newToken)) {
                        tokens.add(newToken);
                    }
                }
            }
        }

        return tokens;
    }
}
