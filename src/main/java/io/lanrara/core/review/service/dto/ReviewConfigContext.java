/*
 * Loads the review configurations into the review cache once the application is ready, by calling
 * refreshReviewConfigs(true) on the cache service. The service bean is looked up lazily by name
 * and kept in a static field, so every instance shares it after the first lookup.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.service.ReviewCacheService;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * 서버 시작시점에 ReviewConfig 가 설정되어야 한다.
 *
 */
@Component
public class ReviewConfigContext implements ApplicationListener<ApplicationReadyEvent> {

    private static ReviewCacheService reviewCacheService;

    @Override
    public void onApplicationEvent(final ApplicationReadyEvent event) {
        cachingReviewConfigs();
    }

    protected ReviewConfigDTO getReviewConfig(final Long reviewConfigId) {
        return getReviewCacheService().findReviewConfigById(reviewConfigId);
    }

    private void cachingReviewConfigs() {
        getReviewCacheService().refreshReviewConfigs(true);
    }

    /**
     * Looked up from ApplicationContextHolder instead of being injected. A missing bean makes
     * getBean throw, and a bean of another type fails the cast with ClassCastException.
     */
    private ReviewCacheService getReviewCacheService() {
        if (reviewCacheService == null) {
            final ApplicationContext context = ApplicationContextHolder.getApplicationContext();
            Object object = context.getBean("rcmReviewCacheService");
            reviewCacheService = (ReviewCacheService)object;
        }
        return reviewCacheService;
    }
}
