/*
 * Holds what a customer submits when writing or editing a review: ids, title, content, tags, an
 * overall score, asset URLs added and removed, and the answers to the config's fields. The with
 * and add methods return the form itself, so a form can be built in one chain. ReviewFormValidator
 * reads the answers by FIELD_PREFIX plus each field's alias and records problems with
 * addFieldError; callers then test them with hasFieldErrors.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.core.review.dto.ReviewConfigDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 리뷰 작성/수정 폼. Field answers are kept under "field." + the field's alias; errors found while
 * checking the answers are kept per field name.
 */
public class ReviewForm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Answers must be stored under this prefix plus the field alias; for example, alias "taste"
     * gives the key "field.taste". ReviewFormValidator looks answers up the same way, so an answer
     * stored under the bare alias counts as missing.
     */
    public static final String FIELD_PREFIX = "field.";

    protected Long reviewId;
    protected Long productId;
    protected Long orderItemId;
    protected String title;
    protected String content;
    /**
     * Comma separated tags.
     */
    protected String tags;
    protected Double rateScore;
    protected Boolean afterReview;
    /**
     * Both URL lists start empty, so a form built without assets iterates nothing instead of
     * hitting null.
     */
    protected List<String> assetUrls = new ArrayList<>();
    protected List<String> removedAssetUrls = new ArrayList<>();
    /**
     * Insertion-ordered maps, so answers and errors come back in the order they were added.
     */
    protected Map<String, Object> fields = new LinkedHashMap<>();
    protected Map<String, String> fieldErrors = new LinkedHashMap<>();
    /**
     * The config the form is built from (set on the edit form).
     */
    protected ReviewConfigDTO config;

    public ReviewForm addField(String name, Object value) {
        // Recreates the map if a caller set it to null through setFields.
        if (fields == null) {
            fields = new LinkedHashMap<>();
        }
        // The name is used as given, so the caller must include FIELD_PREFIX; a repeated name
        // replaces the earlier answer.
        fields.put(name, value);
        return this;
    }

    public ReviewForm addFieldError(String name, String message) {
        if (fieldErrors == null) {
            fieldErrors = new LinkedHashMap<>();
        }
        // Keeps one message per field name: a second error on the same field replaces the first.
        fieldErrors.put(name, message);
        return this;
    }

    public boolean hasFieldErrors() {
        // False when the map is null or empty, so a form that was never checked reads as error
        // free.
        return fieldErrors != null && !fieldErrors.isEmpty();
    }

    public ReviewForm withReviewId(Long reviewId) {
        this.reviewId = reviewId;
        return this;
    }

    public ReviewForm withProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public ReviewForm withOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
        return this;
    }

    public ReviewForm withTitle(String title) {
        this.title = title;
        return this;
    }

    public ReviewForm withContent(String content) {
        this.content = content;
        return this;
    }

    public ReviewForm withTags(String tags) {
        this.tags = tags;
        return this;
    }

    public ReviewForm withRateScore(Double rateScore) {
        this.rateScore = rateScore;
        return this;
    }

    public ReviewForm withAssetUrls(List<String> assetUrls) {
        // Stores the given list itself, so later changes to that list show on the form; a null
        // argument replaces the default empty list.
        this.assetUrls = assetUrls;
        return this;
    }

    public ReviewForm withConfig(ReviewConfigDTO config) {
        this.config = config;
        return this;
    }

    public Long getReviewId() {
        return reviewId;
    }

    public void setReviewId(Long reviewId) {
        this.reviewId = reviewId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Double getRateScore() {
        return rateScore;
    }

    public void setRateScore(Double rateScore) {
        this.rateScore = rateScore;
    }

    public Boolean getAfterReview() {
        return afterReview;
    }

    public void setAfterReview(Boolean afterReview) {
        this.afterReview = afterReview;
    }

    public List<String> getAssetUrls() {
        return assetUrls;
    }

    public void setAssetUrls(List<String> assetUrls) {
        this.assetUrls = assetUrls;
    }

    public List<String> getRemovedAssetUrls() {
        return removedAssetUrls;
    }

    public void setRemovedAssetUrls(List<String> removedAssetUrls) {
        this.removedAssetUrls = removedAssetUrls;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }

    /**
     * There is no setter: errors are added only through addFieldError, and the returned map is the
     * live one.
     */
    public Map<String, String> getFieldErrors() {
        return fieldErrors;
    }

    public ReviewConfigDTO getConfig() {
        return config;
    }

    public void setConfig(ReviewConfigDTO config) {
        this.config = config;
    }
}
