/*
 * Caches customer segment data in two static maps so that segment lookups need not query
 * CustomerSegmentService every time. Per customer, getCustomerSegments stores DTOs for the matched
 * segments that are available at that moment. On later calls it drops DTOs that are no longer
 * available. For all segments, refreshCachedCustomerSegments rebuilds a map grouped by
 * SegmentFetchType whenever the service reports a version different from CACHED_VERSION, labelling
 * outdated and inactive names. Each map is changed only while holding its own monitor, and the
 * service bean is fetched lazily from the Spring context.
 */
package io.lanrara.crm.segment.service.dto;

import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.service.CustomerSegmentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.context.ApplicationContext;

public class CustomerSegmentHolder {

    /**
     * Keyed by the customer id as a string; an empty set means the service matched no available
     * segment, which is not the same as a missing key.
     */
    private static final Map<String, Set<CustomerSegmentDTO>> CUSTOMER_SEGMENT_MAP = new EfficientLRUMap<>(10000);
    /**
     * Holds one list of DTOs per fetch type, rebuilt in full by refreshCachedCustomerSegments
     * while holding a lock on this map.
     */
    private static final Map<SegmentFetchType, List<CustomerSegmentDTO>> ALL_CUSTOMER_SEGMENTS = new EfficientLRUMap<>(1000);
    private static String CACHED_VERSION = "";
    private static CustomerSegmentService customerSegmentService = null;

    /**
     * Returns null for a customer without an id, and also when the key is not cached and no
     * service bean can be found, since nothing is stored in that case.
     */
    public static Set<CustomerSegmentDTO> getCustomerSegments(Customer customer){
        if(customer.getId() == null){
            return null;
        }
        synchronized(CUSTOMER_SEGMENT_MAP) {
            Set<CustomerSegmentDTO> ruleAttributes;
            String key = customer.getId().toString();
            // A cached entry is only filtered here and never reloaded from the service, so a
            // segment that becomes available later appears only after evictCustomerSegmentMap
            // clears the map.
            if (CUSTOMER_SEGMENT_MAP.containsKey(key)) {
                refreshSegmentValues(key);
            } else {
                setSegmentValues(customer, key);
            }
            ruleAttributes = CUSTOMER_SEGMENT_MAP.get(key);
            return ruleAttributes;
        }
    }

    private static void setSegmentValues(Customer customer, String key){
        if(getCustomerSegmentService() != null) {
            List<CustomerSegment> segments = getCustomerSegmentService().getMatchedCustomerSegments(customer);
            if (CollectionUtils.isEmpty(segments)) {
                // Storing an empty set sends the next call for this customer down the cached
                // branch instead of querying again.
                CUSTOMER_SEGMENT_MAP.put(key, new HashSet<>());
            } else {
                Set<CustomerSegmentDTO> segmentValues = new HashSet<>();
                for(CustomerSegment segment: segments){
                    // Matched segments that are not available at this moment are left out of the
                    // cached set.
                    if(segment.isAvailable()) {
                        CustomerSegmentDTO dto = new CustomerSegmentDTO(segment.getName(), segment.getCode(), segment.getAvailableAt(), segment.getAvailableUntil());
                        segmentValues.add(dto);
                    }
                }
                CUSTOMER_SEGMENT_MAP.put(key, segmentValues);
            }
        }
    }

    private static void refreshSegmentValues(String key){
        Set<CustomerSegmentDTO> segmentValues = CUSTOMER_SEGMENT_MAP.get(key);
        if(CollectionUtils.isNotEmpty(segmentValues)) {
            Set<CustomerSegmentDTO> freshenValues = new HashSet<>();
            for(CustomerSegmentDTO dto: segmentValues){
                // Keeps only DTOs that are still available; for example, if one of three cached
                // DTOs now reports isAvailable false, a new set of two is written back.
                if(dto.isAvailable()){
                    freshenValues.add(dto);
                }
            }
            CUSTOMER_SEGMENT_MAP.put(key, freshenValues);
        }
    }

    /**
     * Resolves the bean named rcmCustomerSegmentService once and reuses it; if the lookup gives
     * null, the field stays null and the lookup runs again on the next call.
     */
    protected static CustomerSegmentService getCustomerSegmentService(){
        if(customerSegmentService == null){
            ApplicationContext context = ApplicationContextHolder.getApplicationContext();
            Object object = context.getBean("rcmCustomerSegmentService");
            //lazy initialization of backing service
            if(object != null){
                customerSegmentService = (CustomerSegmentService) object;
            }
            return customerSegmentService;
        }
        return customerSegmentService;
    }

    public static final Map<SegmentFetchType, List<CustomerSegmentDTO>> getCachedCustomerSegments(){
        synchronized(ALL_CUSTOMER_SEGMENTS) {
            refreshCachedCustomerSegments();
            // A copy is returned, so callers do not read the shared cache outside the lock.
            return new HashMap<>(ALL_CUSTOMER_SEGMENTS);
        }
    }

    /**
     * Clears every per-customer entry, so each customer's next lookup asks the service again.
     */
    public static void evictCustomerSegmentMap(){
        synchronized(CUSTOMER_SEGMENT_MAP) {
            if (MapUtils.isNotEmpty(CUSTOMER_SEGMENT_MAP)) {
                CUSTOMER_SEGMENT_MAP.clear();
            }
        }
    }

    public static void refreshCachedCustomerSegments(){
        // The version is read before the lock is taken, and only a version that differs from
        // CACHED_VERSION triggers a rebuild.
        String version = getLatestVersion();
        if(!StringUtils.equals(version, CACHED_VERSION)) {
            synchronized (ALL_CUSTOMER_SEGMENTS) {
                if (MapUtils.isNotEmpty(ALL_CUSTOMER_SEGMENTS)) {
                    // Cleared first so that fetch types the service no longer returns do not
                    // linger.
                    ALL_CUSTOMER_SEGMENTS.clear();
                }
                Map<SegmentFetchType, List<CustomerSegment>> segments = getCustomerSegmentService().getCustomerSegments();
                for (Map.Entry<SegmentFetchType, List<CustomerSegment>> entry : segments.entrySet()) {
                    List<CustomerSegmentDTO> dtos = new ArrayList<>();
                    List<CustomerSegment> list = entry.getValue();
                    for (CustomerSegment segment : list) {
                        // For example, a segment named Gold under OUTDATED is stored as
                        // "[OutDated] :Gold", while names under other fetch types stay unchanged.
                        String name = getNameByFetchType(segment.getName(), entry.getKey());
                        dtos.add(new CustomerSegmentDTO(name, segment.getCode(), segment.getAvailableAt(), segment.getAvailableUntil()));
                    }
                    ALL_CUSTOMER_SEGMENTS.put(entry.getKey(), dtos);
                }
            }
        }
    }

    public static String getLatestVersion(){
        return getCustomerSegmentService().getLatestVersion();
    }
    private static String getNameByFetchType(String name, SegmentFetchType key) {
        if(key.equals(SegmentFetchType.OUTDATED)){
            return "[OutDated] :" +name;
        }else if(key.equals(SegmentFetchType.INACTIVE)){
            return "[Inactive] :" +name;
        }else{
            return name;
        }
    }
}
