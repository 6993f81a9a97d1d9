/*
 * Holds the helpful and not-helpful vote counts for one review, along with an ErrorDTO and a
 * version code. It stamps itself with its creation time so callers can treat it as a short-lived
 * cached value. Fields change only through the chained with* methods and setError, which modify
 * the same instance. isExpired compares the creation stamp against a 60-second window.
 */
package io.lanrara.core.review.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.ResponseHolder;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@Getter
@FieldDefaults(level = AccessLevel.PROTECTED)
@NoArgsConstructor
public class ReviewFeedbackDTO implements ResponseHolder {

  public ReviewFeedbackDTO(Long reviewId, Integer helpfulCount, Integer notHelpfulCount) {
    this.reviewId = reviewId;
    this.helpfulCount = helpfulCount;
    this.notHelpfulCount = notHelpfulCount;
  }

  Long reviewId;

  ErrorDTO error = new ErrorDTO();

  Integer helpfulCount;
  Integer notHelpfulCount;

  String versionCode;

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  LocalDateTime cachedDateTime = LocalDateTime.now();

  /**
   * Returns the stored count through NumberUtil.getInteger rather than the raw field, which stays
   * null unless a constructor or with* method set it.
   */
  public Integer getHelpfulCount() {
    return NumberUtil.getInteger(helpfulCount);
  }

  public Integer getNotHelpfulCount() {
    return NumberUtil.getInteger(notHelpfulCount);
  }

  public ReviewFeedbackDTO withReviewId(Long reviewId) {
    this.reviewId = reviewId;
    return this;
  }

  public ReviewFeedbackDTO withError(ErrorDTO error) {
    this.error = error;
    return this;
  }

  public ReviewFeedbackDTO withHelpfulCount(Integer helpfulCount) {
    this.helpfulCount = helpfulCount;
    return this;
  }

  public ReviewFeedbackDTO withNotHelpfulCount(Integer notHelpfulCount) {
    this.notHelpfulCount = notHelpfulCount;
    return this;
  }

  public ReviewFeedbackDTO withVersionCode(String versionCode) {
    this.versionCode = versionCode;
    return this;
  }

  /**
   * 기준: 1분
   *
   * @return expired of false
   */
  public boolean isExpired() {
    // A null stamp is treated as exactly one minute old, which puts it right at the 60-second
    // limit.
    return LocalDateTimeUtil.hasElapsedSeconds(getCachedDateTime(), 60);
  }

  private LocalDateTime getCachedDateTime() {
    return cachedDateTime == null ? LocalDateTime.now().minusMinutes(1L) : cachedDateTime;
  }

  public void setError(ErrorDTO error) {
    this.error = error;
  }
}
