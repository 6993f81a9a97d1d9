/*
 * Implements the inquiry service over the InquiryDao and the current Site, mostly by passing calls
 * through, wrapping writes in transactions on the "rcmTransactionManager". Its main logic builds
 * the site's tree of inquiry types. It finds the marker id for the current site and loads the
 * top-level items. It then recurses through each item's children, with every level sorted by
 * descending priority, and keeps the result in a static map shared by all sites. The DAO's version
 * code is read on every call, so a cached tree is reused only while that code still matches. New
 * inquiries get a ticket number when they are created.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.dao.InquiryDao;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.dto.InquiryTypeDTO;
import io.lanrara.crm.inquiry.domain.dto.InquiryTypeValueDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInquiryService")
public class InquiryServiceImpl implements InquiryService {

    /**
     * Default number of inquiry details to fetch.
     */
    private static final Integer DEFAULT_DETAIL_SIZE = 5;

    /**
     * DAO to access the InquiryDao.
     */
    @Resource(name = "rcmInquiryDao")
    protected InquiryDao inquiryDao;

    /**
     * Site service to get the Site.
     */
    @Resource(name = "blSiteService")
    protected SiteService siteService;

    /**
     * Cache key used when the site has no marker.
     */
    private static final String NULL_VALUE = "_NULL_";

    /**
     * Map to keep the inquiry types for sites.
     */
    private static final Map<String, InquiryTypeDTO> SITE_INQUIRY_TYPES = new EfficientLRUMap(100);

    @Override
    public Inquiry findInquiryById(Long inquiryId) {
        return inquiryDao.findInquiryById(inquiryId);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public Inquiry save(Inquiry inquiry) {
        return inquiryDao.save(inquiry);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public InquiryDetail saveDetail(InquiryDetail inquiryDetail) {
        return inquiryDao.saveDetail(inquiryDetail);
    }

    @Override
    public InquiryDetail createInquiryDetail() {
        return inquiryDao.createInquiryDetail();
    }

    /**
     * Cached per item id, so a later rename of an item or of any of its ancestors is not reflected
     * until that cache entry is evicted.
     */
    @Cacheable(value = "blCacheInquiries", key="'INQUIRY_TYPE_ITEM_DISPLAY_NAME-' + #inquiryTypeItem.id")
    @Override
    public String getInquiryTypeItemDisplayName(InquiryTypeItem inquiryTypeItem) {
        return getInquiryTypeItemDisplayName(null, inquiryTypeItem);
    }

    /**
     * Walks from the item up through its parents, putting each ancestor's name in front. Example:
     * "Refund" whose parent is "Order", which has no parent, gives "Refund", then "Order >
     * Refund". A null item returns strValue unchanged. This overload has no caching annotation, so
     * every call through it is computed fresh.
     */
    protected String getInquiryTypeItemDisplayName(String strValue, InquiryTypeItem inquiryTypeItem) {
        if (inquiryTypeItem == null) {
            return strValue;
        }

        if (StringUtils.isBlank(strValue)) {
            strValue = inquiryTypeItem.getDisplayName();
        } else {
            strValue = inquiryTypeItem.getDisplayName() + " > " + strValue;
        }

        if (inquiryTypeItem.getParentInquiryTypeItem() != null) {
            strValue = getInquiryTypeItemDisplayName(strValue, inquiryTypeItem.getParentInquiryTypeItem());
        }

        return strValue;
    }

    @Override
    public InquiryTypeDTO getRegisteredInquiryTypeItems() {
        Site site = siteService.getCurrentSite();
        // Admin sites use their own id as the marker. Other sites use their marker, which may be
        // null.
        Long markerId = site.isAdmin() ? site.getId() : site.getMarker() == null ? null : site.getMarker();
        // Read before the cache check so that a changed version code forces a rebuild.
        String versionCode = inquiryDao.getInquiryTypeVersionCode();

        String cacheKey = markerId == null ? NULL_VALUE : String.valueOf(markerId);
        if (SITE_INQUIRY_TYPES.containsKey(cacheKey)) {
            InquiryTypeDTO dto = SITE_INQUIRY_TYPES.get(cacheKey);
            if (dto.isMatchedVersion(versionCode)) {
                return dto;
            }
        }

        // Load the top-level inquiry types for the site marker
        List<InquiryTypeItem> majorTypes = getInquiryTypeItems(markerId, null);
        // Nothing is cached when there are no top-level types, so the next call queries the DAO
        // again.
        if (CollectionUtils.isEmpty(majorTypes)) {
            return null;
        }

        InquiryTypeDTO dto = new InquiryTypeDTO().withVersionCode(versionCode);
        List<InquiryTypeValueDTO> inquiryTypeValueList = getHierarchicalInquiryTypes(markerId, majorTypes);
        // Top-level entries are reordered by InquiryTypeValueDTO's own ordering. Within each level
        // they come in the DAO priority order given by getInquiryTypeItems.
        inquiryTypeValueList.sort(InquiryTypeValueDTO::compareTo);
        for (InquiryTypeValueDTO value : inquiryTypeValueList) {
            dto.addType(value);
        }
        // Stores under the same key computed as cacheKey, replacing any entry with an outdated
        // version.
        if (markerId == null) {
            SITE_INQUIRY_TYPES.put(NULL_VALUE, dto);
        } else {
            SITE_INQUIRY_TYPES.put(String.valueOf(markerId), dto);
        }

        return dto;
    }

    /**
     * Depth-first build. Each node costs one DAO query for its children, and child values are
     * attached under their display names. A null or empty list yields an empty list. Each item's
     * priority is unboxed, so items must carry a priority.
     */
    protected List<InquiryTypeValueDTO> getHierarchicalInquiryTypes(Long markerId, List<InquiryTypeItem> types) {
        List<InquiryTypeValueDTO> list = new ArrayList<>();
        for (InquiryTypeItem type : CollectionUtils.emptyIfNull(types)) {
            String fullName = getInquiryTypeItemDisplayName(null, type);
            InquiryTypeValueDTO valueDTO = new InquiryTypeValueDTO(type.getPriority().intValue(), type.getId(), type.getDisplayName(), type.getDescription(), fullName);
            List<InquiryTypeItem> subTypes = getInquiryTypeItems(markerId, type);
            if (CollectionUtils.isNotEmpty(subTypes)) {
                List<InquiryTypeValueDTO> subTypeValues = getHierarchicalInquiryTypes(markerId, subTypes);
                for (InquiryTypeValueDTO subTypeValue : subTypeValues) {
                    valueDTO.addSubType(subTypeValue.getDisplayName(), subTypeValue);
                }
            }
            list.add(valueDTO);
        }

        return list;
    }

    @Override
    public List<InquiryTypeItem> getInquiryTypeItems(Long markerId, InquiryTypeItem parentInquiryTypeItem) {
        List<InquiryTypeItem> types = inquiryDao.getInquiryTypeItems(markerId, parentInquiryTypeItem);
        if (CollectionUtils.isNotEmpty(types)) {
            // Highest priority first. Example: priorities 1, 5, 3 come out as 5, 3, 1.
            types.sort((o1, o2) -> Integer.compare(o2.getPriority().intValue(), o1.getPriority().intValue()));
        }
        return types;
    }

    @Override
    public InquiryTypeItem findInquiryTypeItemById(Long inquiryTypeItemId) {
        return inquiryDao.findInquiryTypeItemById(inquiryTypeItemId);
    }

    @Override
    public Inquiry create() {
        Inquiry inquiry = inquiryDao.create();
        // The ticket number is only set on the new entity here. Storing it needs a separate
        // persist or save call.
        inquiry.setTicketNumber(generateTicketNumber());

        return inquiry;
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void persist(Inquiry inquiry) {
        inquiryDao.persist(inquiry);
    }

    @Override
    public List<Inquiry> getInquiries(InquiryType[] inquiryTypes, Customer customer, Paging paging) {
        return inquiryDao.getInquiries(inquiryTypes, customer, paging);
    }

    @Override
    public Integer getInquiriesCount(InquiryType[] inquiryTypes, Customer customer, Paging paging) {
        Long count = inquiryDao.getInquiriesCount(inquiryTypes, customer, paging);
        // A null count becomes 0, and the Long is narrowed to int.
        return count != null ? count.intValue() : 0;
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void remove(Inquiry inquiry) {
        inquiryDao.remove(inquiry);
    }

    @Override
    public List<InquiryDetail> getInquiryDetails(Inquiry inquiryId, Long lastDetailId, Integer detailSize) {
        // The parameter is the Inquiry itself, and only its id is passed to the DAO, so it must
        // not be null.
        return inquiryDao.getInquiryDetails(inquiryId.getId(), lastDetailId, detailSize == null ? DEFAULT_DETAIL_SIZE : detailSize);
    }

    @Override
    public InquiryDetail findInquiryDetailById(Long inquiryDetailId) {
        return inquiryDao.findInquiryDetailById(inquiryDetailId);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void removeInquiryDetail(InquiryDetail inquiryDetail) {
        inquiryDao.removeInquiryDetail(inquiryDetail);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public Inquiry closeInquiry(Inquiry inquiry, Double rateScore, String rateComment) {
        inquiry.setFinished(true);
        inquiry.setRateScore(rateScore);
        inquiry.setRateComment(rateComment);
        // Goes through save, so the new flag and rating are written within this method's
        // transaction.
        return save(inquiry);
    }

    @Override
    public String generateTicketNumber() {
        StringBuilder sb = new StringBuilder();
        try {
            // Four random characters come first, then the digits of the current system time.
            sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
            // The pattern gives year, month, day, hour, minute and second in 14 digits. A single
            // "S" writes milliseconds without padding, so 1 to 3 digits follow, and the whole
            // number is 19 to 21 characters.
            sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
        } catch (NoSuchAlgorithmException ignored) {
        }

        return sb.toString();
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void confirmInquiryDetail(Inquiry inquiry, AuditUserType auditUserType) {
        inquiryDao.confirmInquiryDetail(inquiry, auditUserType);
    }

}
