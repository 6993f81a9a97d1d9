/*
 * Carries one review's data, its product and SKU context, custom field values and attachment URLs,
 * together with an ErrorDTO for the response it is returned in. Instances come from the Lombok
 * builder, the all-args constructor or the error-only constructor. They are then adjusted in place
 * through chained with* and append* methods, each of which returns the same object. The only
 * derived state is fieldMap, which getFieldMap fills lazily from fields on its first call and then
 * keeps, guarded by the initializedFieldMap flag.
 */
package io.lanrara.core.review.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@FieldDefaults(level = AccessLevel.PROTECTED)
@Builder
@AllArgsConstructor
public class ReviewDTO implements ResponseHolder {

  Long id;

  @Builder.Default
  ErrorDTO error = new ErrorDTO();

  String versionCode;

  Long reviewConfigId;

  Double rateScore;

  String username;

  ReviewType reviewType;

  Long customerId;

  /**
   * 주문항목 식별자
   */
  Long orderItemId;

  Long productId;

  String productName;

  String productAssetUrl;

  Long skuId;

  String skuOptionValue;

  String title;

  String contents;

  String[] tags;

  ReviewFeedbackDTO feedback;

  @Builder.Default
  List<ReviewFieldValueDTO> fields = new ArrayList<>();

  /**
   * Keyed by field name and filled by getFieldMap rather than kept in step with fields, so a map
   * passed to the builder is returned as is when fields is empty.
   */
  @Builder.Default
  Map<String, ReviewFieldValueDTO> fieldMap = new HashMap<>();

  ReviewStatusType reviewStatusType;

  @Builder.Default
  List<String> assetUrls = new ArrayList<>();

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  LocalDateTime createdAt;
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  LocalDateTime updatedAt;

  /**
   * fieldMap 구성 여부 (getFieldMap 최초 호출 시 설정)
   */
  @Builder.Default
  @Getter(AccessLevel.NONE)
  @Setter(AccessLevel.NONE)
  private Boolean initializedFieldMap = false;

  Boolean unmodifiable;

  ReviewRecommendType reviewRecommendType;

  /**
   * Leaves every other field null, including fields and assetUrls; fieldMap and
   * initializedFieldMap are set here because getFieldMap synchronizes on the flag and returns the
   * map, so a null in either would fail or leak out there.
   */
  public ReviewDTO(ErrorDTO error) {
    this.error = error;
    this.fieldMap = new HashMap<>();
    this.initializedFieldMap = false;
  }

  /**
   * A review with no status yet counts as approved; any status other than APPROVED does not.
   */
  public boolean isApproved() {
    return getReviewStatusType() == null || getReviewStatusType()
        .equals(ReviewStatusType.APPROVED);
  }

  /**
   * Same result as isApproved, also offered under a get-prefixed name.
   */
  public boolean getApproved() {
    return isApproved();
  }

  /**
   * Creates the list when the error-only constructor left it null, and skips a URL already
   * present, so repeated calls with the same URL add it only once.
   */
  public ReviewDTO appendAssetUrl(String url) {
    if (this.assetUrls == null) {
      this.assetUrls = new ArrayList<>();
    }

    if (this.assetUrls.isEmpty() || !assetUrls.contains(url)) {
      this.assetUrls.add(url);
    }
    return this;
  }

  public ReviewDTO withError(ErrorDTO error) {
    this.error = error;
    return this;
  }

  public ReviewDTO withVersionCode(String versionCode) {
    this.versionCode = versionCode;
    return this;
  }

  public ReviewDTO withReviewConfigId(Long reviewConfigId) {
    this.reviewConfigId = reviewConfigId;
    return this;
  }

  public ReviewDTO withRateScore(Double rateScore) {
    this.rateScore = rateScore;
    return this;
  }

  public ReviewDTO withUsername(String username) {
    this.username = username;
    return this;
  }

  public ReviewDTO withCustomerId(Long customerId) {
    this.customerId = customerId;
    return this;
  }

  public ReviewDTO withOrderItemId(Long orderItemId) {
    this.orderItemId = orderItemId;
    return this;
  }

  public ReviewDTO withProductId(Long productId) {
    this.productId = productId;
    return this;
  }

  public ReviewDTO withSkuId(Long skuId) {
    this.skuId = skuId;
    return this;
  }

  public ReviewDTO withSkuOptionValue(String skuOptionValue) {
    this.skuOptionValue = skuOptionValue;
    return this;
  }

  public ReviewDTO withTitle(String title) {
    this.title = title;
    return this;
  }

  public ReviewDTO withContents(String contents) {
    this.contents = contents;
    return this;
  }

  public ReviewDTO withTags(String[] tags) {
    this.tags = tags;
    return this;
  }

  public ReviewDTO withReviewStatusType(ReviewStatusType reviewStatusType) {
    this.reviewStatusType = reviewStatusType;
    return this;
  }

  public ReviewDTO withAssetUrls(List<String> assetUrls) {
    this.assetUrls = assetUrls;
    return this;
  }

  public ReviewDTO withCreatedAt(LocalDateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }

  public ReviewDTO withUpdatedAt(LocalDateTime updatedAt) {
    this.updatedAt = updatedAt;
    return this;
  }

  /**
   * Starts a new array through ArrayUtil.make when tags is null or empty; otherwise it passes the
   * existing array and the tag to ArrayUtil.addArrayValue and keeps the array that comes back.
   */
  public ReviewDTO appendTag(String tag) {
    if (ArrayUtils.isEmpty(tags)) {
      this.tags = ArrayUtil.make(tag);
    } else {
      this.tags = ArrayUtil.addArrayValue(tags, tag);
    }

    return this;
  }

  /**
   * fields 목록으로 fieldMap을 한 번만 구성하여 반환
   */
  public Map<String, ReviewFieldValueDTO> getFieldMap() {
    // Once the flag is set, later changes to fields are not reflected in the returned map.
    synchronized (initializedFieldMap) {
      if (initializedFieldMap) {
        return this.fieldMap;
      }

      // With null or empty fields, the existing fieldMap is kept and still marked initialized.
      if (CollectionUtils.isNotEmpty(fields)) {
        Map<String, ReviewFieldValueDTO> map = new HashMap<>();
        for (ReviewFieldValueDTO dto : fields) {
          // Duplicate field names keep the last entry: fields [a:1, a:2] yield a map holding only
          // a -> a:2.
          map.put(dto.getFieldName(), dto);
        }

        this.fieldMap = map;
      }

      initializedFieldMap = true;
      return fieldMap;
    }
  }

  public ReviewDTO withUnmodifiable(Boolean unmodifiable) {
    this.unmodifiable = unmodifiable;
    return this;
  }

  /**
   * Returns null for an unknown name; the first call also triggers the one-time map build.
   */
  public ReviewFieldValueDTO getField(String fieldName) {
    return getFieldMap().get(fieldName);
  }

  /**
   * A null argument never matches, even when this.versionCode is also null; otherwise the two
   * strings must be equal.
   */
  public boolean isSameVersion(String versionCode) {
    return versionCode != null && StringUtils.equals(versionCode, this.versionCode);
  }

  public ReviewDTO reviewRecommendType(ReviewRecommendType reviewRecommendType) {
    this.reviewRecommendType = reviewRecommendType;
    return this;
  }

  public ReviewDTO withFeedback(ReviewFeedbackDTO feedback) {
    this.feedback = feedback;
    return this;
  }

  public void setError(ErrorDTO error) {
    this.error = error;
  }
  
  public ReviewDTO withProductName(String productName) {
    this.productName = productName;
    return this;
  }

  public ReviewDTO withProductAssetUrl(String productAssetUrl) {
    this.productAssetUrl = productAssetUrl;
    return this;
  }
}
