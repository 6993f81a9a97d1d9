package io.lanrara.core.order.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * Local cache of translated placed orders. The key holds the order, the translation context and
 * the state of the order that the view depends on (status, fulfillment status, its and the latest
 * replaced order's fulfillment groups with their status and address, claims and their progress,
 * latest replaced order), so a changed order is translated again rather than served stale. The
 * least recently used entries go once the cache is full.
 */
public abstract class OrderTranslateCacheService implements ContextualCacheService<PlacedOrder, PlacedOrderDTO> {

    protected static final int MAX_CACHE_SIZE = 1000;

    /**
     * Access order (true) makes get move an entry to the end, so the eldest removed is the least
     * recently used. The map is wrapped for threads because even get changes that order.
     */
    protected final Map<String, PlacedOrderDTO> cache = Collections.synchronizedMap(new LinkedHashMap<String, PlacedOrderDTO>(16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PlacedOrderDTO> eldest) {
            // Evicts one entry per put once the size exceeds 1000.
            return size() > MAX_CACHE_SIZE;
        }
    });

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public String getCacheKey(PlacedOrder order, Map context) {
        // The order must be non-null, since its id is read first. A missing latest replaced order
        // is appended as the text null.
        StringBuilder key = new StringBuilder().append(order.getId())
                .append('|').append(EnumTypeUtil.getType(order.getStatus()))
                .append('|').append(EnumTypeUtil.getType(order.getFulfillmentStatus()))
                .append('|').append(order.getLatestReplacedOrder() == null ? null : order.getLatestReplacedOrder().getId());
        // Copied into a new list so addAll leaves the order's own collection unchanged.
        List<FulfillmentGroup> groups = new ArrayList<>(CollectionUtils.emptyIfNull(order.getFulfillmentGroups()));
        if (order.getLatestReplacedOrder() != null) {
            groups.addAll(CollectionUtils.emptyIfNull(order.getLatestReplacedOrder().getFulfillmentGroups()));
        }
        for (FulfillmentGroup fg : groups) {
            Address address = fg.getAddress();
            // Name, address and primary phone are in the key, so an address change gives a new
            // key.
            key.append('|').append(fg.getId()).append(':').append(EnumTypeUtil.getType(fg.getStatus()))
                    .append(':').append(address == null ? null : address.getFullName() + ' ' + address.getFullAddress() + ' '
                            + (address.getPhonePrimary() == null ? null : address.getPhonePrimary().getPhoneNumber()));
        }
        for (Claim claim : CollectionUtils.emptyIfNull(order.getClaims())) {
            // Refund amount and processed flag change the key as a claim moves on.
            key.append('|').append(claim.getId()).append(':').append(claim.getRefundAmount()).append(':').append(claim.isProcessed());
            if (claim instanceof ClaimReturn) {
                key.append(':').append(EnumTypeUtil.getType(((ClaimReturn) claim).getReturnStatusType()));
            }
        }
        if (context != null) {
            // TreeMap sorts the context by key, so equal contexts give the same key whatever their
            // iteration order. The keys must be mutually comparable and non-null.
            key.append('|').append(new TreeMap(context));
        }
        return key.toString();
    }

    @Override
    @SuppressWarnings("rawtypes")
    public PlacedOrderDTO get(PlacedOrder order, Map context) {
        String cacheKey = getCacheKey(order, context);
        // Entries under old keys are not removed here; they leave only through LRU eviction.
        PlacedOrderDTO dto = cache.get(cacheKey);
        if (dto == null) {
            // The lookup and the put are separate calls, so concurrent misses on one key may each
            // translate the order.
            dto = bakeCacheItem(order, context);
            // Orders that could not be translated are not kept.
            if (dto != null && !dto.isError()) {
                put(cacheKey, dto);
            }
        }
        return dto;
    }

    @Override
    public void put(String cacheKey, PlacedOrderDTO cacheItem) {
        cache.put(cacheKey, cacheItem);
    }

    @Override
    public boolean contains(String cacheKey) {
        return cache.containsKey(cacheKey);
    }

    @Override
    public boolean evict(String cacheKey) {
        return cache.remove(cacheKey) != null;
    }

    @Override
    public boolean evictAll() {
        cache.clear();
        // Always true, even when the cache was already empty.
        return true;
    }
}
