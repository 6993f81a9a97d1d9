/*
 * Serializable holder for a cached answer on whether a customer may write a review for an order
 * item, with the moment it was cached. For JSON, cachedAt is formatted as yyyy-MM-dd HH:mm:ss on
 * both the field and its setter.
 */
package io.lanrara.core.review.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ReviewAddAuthDTO implements Serializable {
    /**
     * 리뷰할 주문 항목 ID
     */
    protected Long orderItemId;
    /**
     * 리뷰할 사용자 ID
     */
    protected Long customerId;
    /**
     * 한달 후기 여부
     */
    protected Boolean afterReview;
    /**
     * true : 리뷰 작성가능, false: 리뷰 작성불가능
     */
    protected Boolean writable;
    /**
     * 캐시된 시간
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime cachedAt;

    /**
     * An entry counts as stale once LocalDateTimeUtil reports that one hour has passed since
     * cachedAt. The Boolean fields are wrappers and may be null, unlike this primitive result.
     */
    public boolean isExpired() {
        return LocalDateTimeUtil.hasElapsedHours(cachedAt, 1);
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Boolean getAfterReview() {
        return afterReview;
    }

    public Boolean getWritable() {
        return writable;
    }

    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    public void setOrderItemId(final Long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setCustomerId(final Long customerId) {
        this.customerId = customerId;
    }

    public void setAfterReview(final Boolean afterReview) {
        this.afterReview = afterReview;
    }

    public void setWritable(final Boolean writable) {
        this.writable = writable;
    }

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public void setCachedAt(final LocalDateTime cachedAt) {
        this.cachedAt = cachedAt;
    }
}
