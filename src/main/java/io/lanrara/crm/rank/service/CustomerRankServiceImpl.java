/*
 * Stores customer rank assignments as dated histories and keeps a static per-customer cache of the
 * current rank as DTOs. A grant first fixes the start and end of the period. It then reconciles
 * with the histories in force at the start: a matching rank only has its dates adjusted, while
 * other ranks may be expired or trimmed. Otherwise it saves a new history and hands it to the
 * reward service. Every history write goes through `saveHistory`, which evicts that customer's
 * cache entry so the next `get` rebuilds it from the DAO.
 */
package io.lanrara.crm.rank.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.crm.rank.dao.CustomerRankDao;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;
import io.lanrara.crm.rank.service.exception.CustomerRankErrorType;
import io.lanrara.crm.rank.service.exception.CustomerRankException;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerRankService")
public class CustomerRankServiceImpl implements CustomerRankService, ContextualCacheService<Long, CustomerRankDTO> {

    /**
     * The map is static, so all instances share it. It is capped at 10000 entries by LRU and keyed
     * by the customer id as a string.
     */
    private static final Map<String, CustomerRankDTO> CACHED_RANKS = new EfficientLRUMap<>(10000);

    @Resource(name = "rcmCustomerRankDao")
    protected CustomerRankDao customerRankDao;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmCustomerRankRewardService")
    protected CustomerRankRewardService customerRankRewardService;

    /**
     * The empty default lets the property be omitted. The null branch in
     * `getDefaultAvailableUntilGrantedRank` then applies a one-month end.
     */
    @Value(value = "${platform.config.crm.rank.grant.available.until.days:}")
    protected Integer availableUntilDays;

    @Override
    public CustomerRankDTO getCachedCustomerRank(Long customerId) {
        // A null id returns a null-rank DTO without touching the cache, since `getCacheKey` would
        // yield a null key.
        if (customerId == null) {
            return CustomerRankDTO.createNullCustomerRank();
        }

        return get(customerId, null);
    }

    @Override
    public CustomerRank findCustomerRankById(Long id) {
        return customerRankDao.findCustomerRankById(id);
    }

    @Override
    public List<CustomerRankHistory> getCustomerRankHistories(Long customerId, LocalDateTime rankDate) {
        return customerRankDao.getCustomerRankHistories(customerId, rankDate);
    }

    @Override
    public CustomerRankHistory getCustomerRankHistory(Long customerId, LocalDateTime rankDate) {

        // A null date means now. The first history the DAO returns is taken, so the DAO's ordering
        // decides which rank counts as current.
        if (rankDate == null) {
            rankDate = LocalDateTime.now();
        }

        List<CustomerRankHistory> histories = getCustomerRankHistories(customerId, rankDate);
        if (CollectionUtils.isNotEmpty(histories)) {
            return histories.get(0);
        }

        return null;
    }

    @Override
    public CustomerRank getCustomerRank(Long customerId, LocalDateTime rankDate) {
        CustomerRankHistory history = getCustomerRankHistory(customerId, rankDate);
        return history == null ? null : history.getCustomerRank();
    }

    @Override
    public CustomerRank getCustomerRank(Customer customer, LocalDateTime rankDate) {
        // A null or inactive customer has no rank, whatever histories exist.
        if (customer != null && customer.isActiveUser()) {
            return getCustomerRank(customer.getId(), rankDate);
        }

        return null;
    }

    @Override
    public List<CustomerRank> getAllCustomerRanks() {
        return customerRankDao.getAllCustomerRanks();
    }

    @Override
    public String getLatestVersion() {
        return customerRankDao.getLatestVersion();
    }

    @Override
    public CustomerRank getCustomerRank(Set<String> customerRanks) {
        if (CollectionUtils.isNotEmpty(customerRanks)) {
            // Only one alias is used. If the set holds several aliases, which one is chosen
            // depends on the set's iteration order.
            String alias = customerRanks.iterator().next();
            if (StringUtils.isNotEmpty(alias)) {
                return findCustomerRankByAlias(alias);
            }
        }

        return null;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void clearCustomerRank(Long customerId) {
        // Every history valid now is ended one minute in the past, not deleted, and each save
        // evicts the cache entry.
        List<CustomerRankHistory> histories = getCustomerRankHistories(customerId, LocalDateTime.now());
        LocalDateTime pastDate = LocalDateTime.now().minusMinutes(1);
        for (CustomerRankHistory history : CollectionUtils.emptyIfNull(histories)) {
            history.setAvailableUntil(pastDate);
            saveHistory(history);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void clearCustomerRank(CustomerRankHistory history) {
        // Only a history in force now is touched; past or future histories stay as they are.
        if (history.isAvailableNow()) {
            LocalDateTime pastDate = LocalDateTime.now().minusMinutes(1);
            history.setAvailableUntil(pastDate);
            saveHistory(history);
        }
    }

    /**
     * All history writes route through here so that the cached DTO keyed by this customer's id is
     * dropped. The next `get` then reads fresh data.
     */
    protected CustomerRankHistory saveHistory(CustomerRankHistory history) {
        history = customerRankDao.saveHistory(history);
        evict(getCacheKey(history.getCustomer().getId(), null));
        return history;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void grantCustomerRankUsingAvailableDateTime(Long customerId, Long customerRankId, LocalDateTime rankDate, LocalDateTime toDate) throws CustomerRankException {
        Customer customer = customerService.readCustomerById(customerId);
        if (customer == null) {
            throw new CustomerRankException(CustomerRankErrorType.NO_CUSTOMER);
        }

        CustomerRank customerRank = findCustomerRankById(customerRankId);
        if (customerRank == null) {
            throw new CustomerRankException(CustomerRankErrorType.NO_CUSTOMER_RANK);
        }

        rankDate = getAvailableAtGrantedRank(customerRank, rankDate);
        // The start is resolved first because the default end is computed from it.
        toDate = getDefaultAvailableUntilGrantedRank(rankDate, toDate);

        grantCustomerRank(customer, customerRank, rankDate, toDate);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void grantCustomerRankUsingConfiguredPeriod(Customer customer, CustomerRank customerRank, LocalDateTime availableAt) {
        availableAt = getAvailableAtGrantedRank(customerRank, availableAt);

        LocalDateTime availableUntil;

        // Automatic ranks with a repeat period type derive the end from their period settings. Any
        // other rank ends at the end of the day one month after the start.
        if (customerRank.getAutoRank() && customerRank.getRepeatPeriodType() != null) {
            availableUntil = customerRank.getRepeatPeriodType().getSuitableAvailableUntil(availableAt,
                    customerRank.getLastRankingDate(),
                    customerRank.getPeriodBaseDate(),
                    customerRank.getPeriodMonthDay(),
                    customerRank.getRepeatPeriod(),
                    customerRank.getDueDay());
        } else {
            availableUntil = LocalDateTimeUtil.getEndOfDay(availableAt.plusMonths(1));
        }

        grantCustomerRank(customer, customerRank, availableAt, availableUntil);
    }

    protected void grantCustomerRank(Customer customer, CustomerRank customerRank, LocalDateTime availableAt, LocalDateTime availableUntil) {
        // Only histories in force at the new start are considered for reconciliation.
        List<CustomerRankHistory> histories = getCustomerRankHistories(customer.getId(), availableAt);

        boolean skipGrantProcess = false;

        if (CollectionUtils.isNotEmpty(histories)) {
            for (CustomerRankHistory history : histories) {
                // When the same rank is already present, its dates are updated only if they
                // differ, no new history is created, and scanning stops at that point.
                if (history.getCustomerRank().equals(customerRank)) {
                    if (!history.getAvailableAt().isEqual(availableAt) || !history.getAvailableUntil().isEqual(availableUntil)) {
                        history.setAvailableAt(availableAt);
                        history.setAvailableUntil(availableUntil);
                        saveHistory(history);
                    }
                    skipGrantProcess = true;
                    break;
                } else {
                    // Any other rank is checked for an overlap with the new period and may be
                    // expired or trimmed.
                    clearCustomerRankIfDuplicatedPeriod(availableAt, availableUntil, history);
                }
            }
        }

        if (!skipGrantProcess) {
            processGrantCustomer(customer, customerRank, availableAt, availableUntil);
        }
    }

    /**
     * Cases are checked in order, and the first match wins. If `isBetween` holds for the new
     * period, the old history is expired outright. A new period that has already ended, an old
     * history not available at the new end, or an old history starting at or after the new end
     * leaves the old history untouched. Otherwise the periods overlap: an old history starting
     * after the new start is expired, and an earlier one is trimmed to end at the new start. For
     * example, an old rank from day 1 meeting a new one from day 10 ends on day 10.
     */
    protected void clearCustomerRankIfDuplicatedPeriod(LocalDateTime rankDate, LocalDateTime toDate, CustomerRankHistory history) {
        boolean dismissRank = toDate.isBefore(LocalDateTime.now());
        boolean clearExistRank = LocalDateTimeUtil.isBetween(rankDate, toDate);

        if (clearExistRank) { //새로운 등급 부여시 기존 등급을 제거하는 설정
            clearCustomerRank(history);
        } else if (dismissRank) { //이미 지난 기간의 등급은 상관 없음
        } else if (!history.isAvailable(toDate)) { //기존 등급이 없어질 때 부여되는것은 상관 없음
        } else if (history.getAvailableAt().isAfter(toDate) || history.getAvailableAt().equals(toDate)) {
        } else {
            if (history.getAvailableAt().isAfter(rankDate)) {
                clearCustomerRank(history);
            } else {
                history.setAvailableUntil(rankDate);
                saveHistory(history);
            }
        }
    }

    /**
     * A null start is replaced by `LocalDateTimeUtil.getStartOfDay(null)`. A start before the
     * rank's start ranking date moves forward to it; for example, a request for day 1 against a
     * ranking start of day 10 gives day 10.
     */
    protected LocalDateTime getAvailableAtGrantedRank(CustomerRank customerRank, LocalDateTime rankDate) {
        rankDate = rankDate == null ? LocalDateTimeUtil.getStartOfDay(null) : rankDate;
        if (customerRank.getStartRankingDate() != null && customerRank.getStartRankingDate().isAfter(rankDate)) {
            rankDate = customerRank.getStartRankingDate();
        }
        return rankDate;
    }

    protected LocalDateTime getDefaultAvailableUntilGrantedRank(LocalDateTime availableAt, LocalDateTime toDate) {
        // An end at or before the start is discarded. For example, start day 10 with end day 5
        // falls through to the default.
        if (availableAt != null && toDate != null && !availableAt.isBefore(toDate)) {
            toDate = null;
        }

        if (toDate != null) {
            return toDate;
        }

        if (availableAt == null) {
            availableAt = LocalDateTime.now();
        }

        // The default end is the end of the start day plus one month, or plus `availableUntilDays`
        // days when that is configured. For example, 30 gives the end of the start day plus 30
        // days.
        if (this.availableUntilDays == null) {
            toDate = LocalDateTimeUtil.getEndOfDay(availableAt).plusMonths(1);
        } else {
            toDate = LocalDateTimeUtil.getEndOfDay(availableAt).plusDays(availableUntilDays);
        }

        return toDate;
    }

    private void processGrantCustomer(Customer customer, CustomerRank customerRank, LocalDateTime availableAt, LocalDateTime availableUntil) {
        // The history is saved before rewarding so that the reward service receives the persisted
        // instance. The reward service then attaches reward rows and saves it again.
        CustomerRankHistory history = createCustomerRankHistory();
        history.setCustomer(customer);
        history.setCustomerRank(customerRank);
        history.setAvailableAt(availableAt);
        history.setAvailableUntil(availableUntil);
        history = saveHistory(history);

        customerRankRewardService.rewardCustomerRank(history);
    }

    protected CustomerRankHistory createCustomerRankHistory() {
        return customerRankDao.createCustomerRankHistory();
    }

    @Override
    public List<CustomerRankRuleXref> getCustomerRankRuleXrefs(Long customerRankId) {
        return customerRankDao.getCustomerRankRuleXrefs(customerRankId);
    }

    @Override
    public CustomerRankRewardHistory createCustomerRankRewardHistory(CustomerRankHistory history) {
        return customerRankDao.createCustomerRankRewardHistory();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CustomerRankHistory save(CustomerRankHistory history) {
        return saveHistory(history);
    }

    public CustomerRank findCustomerRankByAlias(String alias) {
        return customerRankDao.findCustomerRankByAlias(alias);
    }

    public String getCacheName() {
        return "rcmCustomerRankElements";
    }

    @Override
    public String getCacheKey(Long customerId, Map context) {
        if (customerId == null) {
            return null;
        }

        return customerId.toString();
    }

    /**
     * Clears the static map shared by every instance. Returns false only if clearing throws.
     */
    public boolean evictAll() {
        try {
            CACHED_RANKS.clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public CustomerRankDTO get(Long customerId, Map context) {
        String cacheKey = getCacheKey(customerId, context);
        // A cached entry is returned only while its period covers now. An expired entry is
        // rebuilt, and the rebuild overwrites it.
        if (contains(cacheKey)) {
            CustomerRankDTO dto = CACHED_RANKS.get(cacheKey);
            if (dto.isAvailableNow()) {
                return dto;
            }
            //not available anymore
        }

        CustomerRankDTO dto = bakeCacheItem(customerId, context);
        return dto;
    }

    @Override
    public void put(String cacheKey, CustomerRankDTO cacheItem) {
        CACHED_RANKS.put(cacheKey, cacheItem);
    }

    /**
     * Returns whether an entry was present to remove.
     */
    public boolean evict(String cacheKey) {
        if (contains(cacheKey)) {
            CACHED_RANKS.remove(cacheKey);
            return true;
        }

        return false;
    }

    @Override
    public CustomerRankDTO bakeCacheItem(Long customerId, Map context) {
        String cacheKey = getCacheKey(customerId, context);
        // The current history is looked up as of now. When there is none, a null-rank DTO is built
        // and cached as well.
        CustomerRankHistory history = getCustomerRankHistory(customerId, null);

        CustomerRankDTO dto;

        if (history != null) {
            CustomerRank rank = history.getCustomerRank();
            dto = new CustomerRankDTO(
                    rank.getId(),
                    rank.getName(),
                    rank.getImageUrl(),
                    rank.getAlias(),
                    rank.getExternalId(),
                    true,
                    history.getAvailableAt(),
                    history.getAvailableUntil()
            );
        } else {
            dto = CustomerRankDTO.createNullCustomerRank();
        }

        put(cacheKey, dto);
        return dto;
    }

    public boolean contains(String cacheKey) {
        return CACHED_RANKS.containsKey(cacheKey);
    }
}
