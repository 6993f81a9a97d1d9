/*
 * Serves review, review-config, feedback and review-permission data from four static maps shared
 * by every instance of the class. Each operation except the permission lookup first asks the
 * extension proxy, and the local map is read or written only when the proxy answers NOT_HANDLED.
 * Review and config lookups always fetch the current version code from the review service and
 * rebuild the entry when the cached one differs: evict, reload the entity, render a DTO, then
 * store it. Rendering a review also looks up its config and feedback, so one review refresh can
 * fill those caches too. Feedback and permission entries are reused until their own isExpired
 * check says otherwise.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;
import io.lanrara.core.review.dto.ReviewFieldDTO;
import io.lanrara.core.review.dto.ReviewFieldValueDTO;
import io.lanrara.core.review.service.dto.ReviewAddAuthDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.extension.ReviewCacheServiceExtensionHandler;
import io.lanrara.core.review.service.extension.ReviewCacheServiceExtensionManager;
import io.lanrara.core.review.service.type.ReviewErrorType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

@Service("rcmReviewCacheService")
public class ReviewCacheServiceImpl implements ReviewCacheService, ContextualCacheService<Review, ReviewDTO> {

    /**
     * Config DTOs keyed by config id; the other maps follow the same pattern with their own
     * capacities.
     */
    private static final Map<Long, ReviewConfigDTO> REVIEW_CONFIG_MAP = new EfficientLRUMap(100);

    private static final Map<Long, ReviewDTO> REVIEW_MAP = new EfficientLRUMap(10000);

    /**
     * Feedback counts keyed by review id, replaced when expired or when refreshReviewFeedback
     * reloads them.
     */
    private static final Map<Long, ReviewFeedbackDTO> REVIEW_FEEDBACK_MAP = new EfficientLRUMap(10000);

    /**
     * Keyed by "customerId-productId", so customer 7 and product 42 give "7-42"; the order item is
     * not part of the key.
     */
    private static final Map<String, ReviewAddAuthDTO> REVIEW_ADD_AUTH_MAP = new EfficientLRUMap(10000);

    /**
     * Its proxy is consulted before the local maps; any status other than NOT_HANDLED means the
     * extension took the call and the maps are left alone.
     */
    @Resource(name = "rcmReviewCacheServiceExtensionManager")
    protected ReviewCacheServiceExtensionManager extensionManager;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * A handled extension result is used as-is, even when null, and then goes through the same
     * version check as a local hit.
     */
    @Override
    public ReviewDTO findReviewById(Long reviewId) {
        ExtensionResultHolder<ReviewDTO> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = ((ReviewCacheServiceExtensionHandler) extensionManager.getProxy()).findReviewById(reviewId, resultHolder);
        ReviewDTO dto = null;
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            dto = resultHolder.getResult();
        } else if (REVIEW_MAP.containsKey(reviewId)) {
            dto = REVIEW_MAP.get(reviewId);
        }

        // Fetched on every call, even on a hit, so each lookup costs a service call; a cached
        // version "3" against a current "4" forces a rebuild.
        String versionCode = reviewService.getReviewVersionCode(reviewId);
        if (dto != null && dto.isSameVersion(versionCode)) {
            return dto;
        }

        return refreshReviewCache(reviewId, versionCode);
    }

    /**
     * Stores under dto.getId() and returns the same dto so refresh paths can return it directly.
     */
    @Override
    public ReviewDTO addReviewToCache(ReviewDTO dto) {
        ExtensionResultStatusType status = ((ReviewCacheServiceExtensionHandler) extensionManager.getProxy()).addReviewToCache(dto);
        if (status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            REVIEW_MAP.put(dto.getId(), dto);
        }
        return dto;
    }

    /**
     * Skips the cache check and always rebuilds with the current version code.
     */
    @Override
    public ReviewDTO refreshReview(Long reviewId) {
        String versionCode = reviewService.getReviewVersionCode(reviewId);
        return refreshReviewCache(reviewId, versionCode);
    }

    /**
     * Returns null when the product has no config rather than looking anything up.
     */
    @Override
    public ReviewConfigDTO findReviewConfigByProduct(Product product) {
        return product.getReviewConfig() != null ? findReviewConfigById(product.getReviewConfig().getId()) : null;
    }

    @Override
    public ReviewConfigDTO findReviewConfigById(Long reviewConfigId) {
        ExtensionResultHolder<ReviewConfigDTO> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = ((ReviewCacheServiceExtensionHandler) extensionManager.getProxy()).findReviewConfigById(reviewConfigId, resultHolder);
        ReviewConfigDTO dto = null;
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            dto = resultHolder.getResult();
        } else if (REVIEW_CONFIG_MAP.containsKey(reviewConfigId)) {
            dto = REVIEW_CONFIG_MAP.get(reviewConfigId);
        }

        String versionCode = reviewService.getConfigVersionCode(reviewConfigId);
        if (dto != null && dto.isSameVersion(versionCode)) {
            return dto;
        }

        return refreshConfigCache(reviewConfigId, versionCode);
    }

    /**
     * Evicts before reloading, so if the review is gone or rendering fails no stale entry remains
     * and null is returned.
     */
    protected ReviewDTO refreshReviewCache(Long reviewId, String versionCode) {
        ExtensionResultStatusType evictStatus = ((ReviewCacheServiceExtensionHandler) extensionManager.getProxy()).evictReview(reviewId);

        if (evictStatus.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            REVIEW_MAP.remove(reviewId);
        }

        Review review = reviewService.findReviewById(reviewId);

        if (review == null) {
            return null;
        }

        // If renderReviewDTO returns null, nothing is cached and null is returned.
        ReviewDTO dto = renderReviewDTO(versionCode, review);
        return dto != null ? addReviewToCache(dto) : null;
    }

    /**
     * Runs in a PROPAGATION_REQUIRED transaction, joining the caller's or starting one, so
     * associations such as the order item, customer and assets can load. Any exception is printed,
     * the transaction is rolled back and null is returned, which refreshReviewCache then leaves
     * uncached. The builder's calls into initializeFieldValues and findReviewFeedbackByReviewId
     * can refresh the config and feedback caches as a side effect.
     */
    protected ReviewDTO renderReviewDTO(String versionCode, Review review) {
        TransactionStatus status = TransactionUtils.createTransaction("renderReviewDTO", TransactionDefinition.PROPAGATION_REQUIRED, transactionManager);
        try {
            OrderItem orderItem = review.getOrderItem();

            ReviewDTO dto = ReviewDTO.builder()
                    .id(review.getId())
                    .versionCode(versionCode)
                    .createdAt(review.getCreatedAt())
                    .updatedAt(review.getUpdatedAt())
                    .title(review.getTitle())
                    .contents(review.getContent())
                    .tags(review.getTagArray())
                    .reviewType(review.getReviewType())
                    .rateScore(review.getRateScore())
                    .reviewConfigId(review.getReviewConfig() != null ? review.getReviewConfig().getId() : null)
                    .reviewStatusType(review.getReviewStatusType())
                    .productId(review.getProductId())
                    .skuId(review.getSkuId())
                    .skuOptionValue(review.getSkuOptionValue())
                    .customerId(review.getCustomer().getId())
                    .username(review.getCustomer().getFullName())
                    .fields(initializeFieldValues(review))
                    .unmodifiable(review.isUnmodifiable())
                    .reviewRecommendType(review.getReviewRecommendType())
                    .feedback(findReviewFeedbackByReviewId(review.getId()))
                    .build();

            // The product name comes from the order item first; the asset URL needs a cast to
            // SkuAccessor, and if the cast or lookup throws, the catalog fallback sets both name
            // and URL, overwriting the name.
            if (orderItem != null) {
                dto.setProductName(orderItem.getName());

                try {
                    String assetUrl = ((SkuAccessor) orderItem).getSku().getPrimaryAssetUrl();
                    dto.setProductAssetUrl(assetUrl);
                } catch (Exception e) {
                    setProductInfoFromProductId(review, dto);
                }
            } else {
                setProductInfoFromProductId(review, dto);
            }

            // The review's own asset list is sorted in place by its "priority" property, then only
            // non-hidden URLs are appended in that order; priorities 2 and 1 with 1 hidden yield
            // just the URL of priority 2.
            if (CollectionUtils.isNotEmpty(review.getReviewAssets())) {
                List<ReviewAsset> assets = review.getReviewAssets();
                Collections.sort(assets, new BeanComparator("priority"));
                for (ReviewAsset reviewAsset : assets) {
                    if (!reviewAsset.getHidden()) {
                        dto.appendAssetUrl(reviewAsset.getUrl());
                    }
                }
            }

            // Committed on success, so a caller's transaction this one joined is not marked
            // rollback-only; rolled back on failure.
            TransactionUtils.finalizeTransaction(status, transactionManager, false);
            return dto;
        } catch (Exception e) {
            e.printStackTrace();
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
            return null;
        }
    }

    /**
     * Uses the catalog product and its default SKU; anything thrown here reaches renderReviewDTO's
     * catch, so the whole DTO becomes null.
     */
    private void setProductInfoFromProductId(Review review, ReviewDTO dto) {
        Product product = catalogService.findProductById(review.getProductId());
        dto.setProductName(product.getName());
        dto.setProductAssetUrl(product.getDefaultSku().getPrimaryAssetUrl());
    }

    /**
     * Returns an empty list when the review has no config or no field values. A value is kept only
     * if its field is active and its name is in the config DTO's field map; its display value is
     * derived from that map's field DTO for the value's rate score.
     */
    private List<ReviewFieldValueDTO> initializeFieldValues(Review review) {
        List<ReviewFieldValueDTO> values = new ArrayList<>();
        if (review.getReviewConfig() == null || CollectionUtils.isEmpty(review.getReviewFieldValues())) {
            return values;
        }
        // Goes through the version-checked config lookup, so a stale config is rebuilt before
        // fields are matched.
        ReviewConfigDTO configDTO = this.findReviewConfigById(review.getReviewConfig().getId());
        if (configDTO != null) {
            for (ReviewFieldValue value : review.getReviewFieldValues()) {
                String fieldName = value.getReviewField().getName();
                ReviewField field = value.getReviewField();
                if (field.isActive() && configDTO.getReviewFieldMap().containsKey(field.getName())) {
                    ReviewFieldDTO fieldDTO = configDTO.getReviewFieldMap().get(field.getName());
                    ReviewFieldValueDTO fieldValueDTO = ReviewFieldValueDTO.builder()
                            .fieldName(fieldName)
                            .id(value.getId())
                            .priority(field.getPriority().intValue())
                            .rateScore(value.getRateScore())
                            .subjective(value.getSubjective())
                            .displayValue(fieldDTO.getDisplayValue(value.getRateScore()))
                            .build();
                    values.add(fieldValueDTO);
                }
            }
        }
        return values;
    }

    /**
     * Same evict-reload-render-store order as refreshReviewCache, with rendering done by the
     * static helper on ReviewCacheService.
     */
    protected ReviewConfigDTO refreshConfigCache(Long reviewConfigId, String versionCode) {
        ExtensionResultStatusType evictStatus = ((ReviewCacheServiceExtensionHandler) extensionManager.getProxy()).evictReviewConfig(reviewConfigId);
        if (evictStatus.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            REVIEW_CONFIG_MAP.remove(reviewConfigId);
        }

        ReviewConfig config = reviewService.findReviewConfigById(reviewConfigId);

        if (config == null) {
            return null;
        }

        return addReviewConfigToCache(ReviewCacheService.renderReviewConfigDTO(versionCode, config));
    }

    @Override
    public ReviewConfigDTO addReviewConfigToCache(ReviewConfigDTO dto) {
        ExtensionResultStatusType status = ((ReviewCacheServiceExtensionHandler) extensionManager.getProxy()).addReviewConfigToCache(dto);
        if (status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            REVIEW_CONFIG_MAP.put(dto.getId(), dto);
        }
        return dto;
    }

    /**
     * Clears every config entry, through the extension or locally. With reload true each available
     * config is re-rendered with its current version code and stored now; with false, configs are
     * rebuilt lazily on their next lookup.
     */
    @Override
    public void refreshReviewConfigs(boolean reload) {
        ExtensionResultStatusType status = ((ReviewCacheServiceExtensionHandler) extensionManager.getProxy()).evictAllConfigCaches();
        if (status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            if (!REVIEW_CONFIG_MAP.isEmpty()) {
                REVIEW_CONFIG_MAP.clear();
            }
        }
        if (reload) {
            List<ReviewConfig> fieldConfigs = reviewService.getAvailableReviewConfigs();
            for (ReviewConfig config : fieldConfigs) {
                String versionCode = reviewService.getConfigVersionCode(config.getId());
                addReviewConfigToCache(ReviewCacheService.renderReviewConfigDTO(versionCode, config));
            }
        }
    }

    /**
     * A handled extension result is returned without touching the local map or checking expiry.
     */
    @Override
    public ReviewFeedbackDTO findReviewFeedbackByReviewId(Long reviewId) {
        ExtensionResultHolder<ReviewFeedbackDTO> resultHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType statusType = ((ReviewCacheServiceExtensionHandler) extensionManager.getProxy())
                .findReviewFeedbackByReviewId(reviewId, resultHolder);
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        }
        if (REVIEW_FEEDBACK_MAP.containsKey(reviewId)) {
            ReviewFeedbackDTO dto = REVIEW_FEEDBACK_MAP.get(reviewId);
            if (!dto.isExpired()) {
                return dto;
            }
            // Expired entries are removed and then reloaded below.
            REVIEW_FEEDBACK_MAP.remove(reviewId);
        }

        // The freshly counted feedback is stored before returning, replacing whatever was there.
        ReviewFeedbackDTO dto = reviewService.getReviewFeedbackCount(reviewId);
        REVIEW_FEEDBACK_MAP.put(reviewId, dto);
        return dto;
    }

    /**
     * Reloads the counts and overwrites the cached entry whether or not it had expired, unless the
     * extension handled it.
     */
    @Override
    public void refreshReviewFeedback(Long reviewId) {
        ExtensionResultStatusType statusType = ((ReviewCacheServiceExtensionHandler) extensionManager.getProxy())
                .refreshReviewFeedback(reviewId);
        if (statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            ReviewFeedbackDTO dto = reviewService.getReviewFeedbackCount(reviewId);
            REVIEW_FEEDBACK_MAP.put(reviewId, dto);
        }
    }

    /**
     * Uses only the local map, never the extension proxy. Returns null for a missing or inactive
     * customer; otherwise a cached or freshly computed entry saying which order item applies and
     * whether the customer may write a review for the product. Throws NOT_OWNED_ORDER_ITEM when a
     * given order item is not among the customer's reviewable items.
     */
    @Override
    public ReviewAddAuthDTO getReviewAddAuthDTO(Customer customer, Long productId, Long orderItemId) throws ReviewException {
        if (customer == null || !customer.isActiveUser()) {
            return null;
        }
        String cacheKey = customer.getId() + "-" + productId;
        ReviewAddAuthDTO dto;
        // A cached entry is reused only when no orderItemId is given or it matches the cached one,
        // so the ownership check below runs for any other item.
        if (REVIEW_ADD_AUTH_MAP.containsKey(cacheKey) && !REVIEW_ADD_AUTH_MAP.get(cacheKey).isExpired()
                && (orderItemId == null || orderItemId.equals(REVIEW_ADD_AUTH_MAP.get(cacheKey).getOrderItemId()))) {
            dto = REVIEW_ADD_AUTH_MAP.get(cacheKey);
        } else {
            dto = new ReviewAddAuthDTO();
            dto.setCustomerId(customer.getId());
            dto.setCachedAt(LocalDateTime.now());
            List<OrderItem> orderItems = reviewService.getReviewableOrderItems(customer, productId);
            if (CollectionUtils.isNotEmpty(orderItems)) {
                OrderItem oi = null;
                if (orderItemId != null) {
                    for (OrderItem o : orderItems) {
                        if (o.getId().equals(orderItemId)) {
                            oi = o;
                            break;
                        }
                    }
                    if (oi == null) {
                        throw new ReviewException(ReviewErrorType.NOT_OWNED_ORDER_ITEM);
                    }
                } else {
                    // Without an orderItemId the first reviewable item is used, so the order
                    // returned by getReviewableOrderItems decides which order is checked.
                    oi = orderItems.get(0);
                }
                // Marks an after-review case once the order's submit date is 30 days past, as
                // judged by LocalDateTimeUtil.hasElapsedDays.
                boolean afterReview = LocalDateTimeUtil.hasElapsedDays(oi.getOrder().getSubmitDate(), 30);
                dto.setOrderItemId(oi.getId());
                dto.setAfterReview(afterReview);
                Review review = reviewService.findReview(customer.getId(), productId, oi.getId(), afterReview);
                // Writable only when no review exists yet for this customer, product, order item
                // and after-review flag.
                dto.setWritable(review == null);
            } else {
                dto.setOrderItemId(null);
                dto.setAfterReview(false);
                dto.setWritable(false);
            }
            // Replaces any previous entry for the same customer and product, so asking about a
            // different order item swaps the cached one.
            REVIEW_ADD_AUTH_MAP.put(cacheKey, dto);
        }
        return dto;
    }

    public String getCacheName() {
        return "REVIEW_CONTEXTUAL_CACHE";
    }

    @Override
    public String getCacheKey(Review entity, Map context) {
        return null;
    }

    /**
     * Clears the config, review and feedback maps directly without going through the extension
     * proxy; returns true, or false after printing the exception if clearing throws.
     */
    public boolean evictAll() {
        try {
            REVIEW_CONFIG_MAP.clear();
            REVIEW_MAP.clear();
            REVIEW_FEEDBACK_MAP.clear();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ReviewDTO get(Review entity, Map context) {
        return null;
    }

    @Override
    public void put(String cacheKey, ReviewDTO cacheItem) {

    }

    /**
     * The key is ignored; this clears the same maps as evictAll.
     */
    public boolean evict(String cacheKey) {
        return evictAll();
    }

    @Override
    public ReviewDTO bakeCacheItem(Review entity, Map context) {
        return null;
    }

    public boolean contains(String cacheKey) {
        return false;
    }
}
