/*
 * Holds a review count and a rate-score total, treating null as zero, and derives their average.
 */
package io.lanrara.core.review.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class ReviewSummaryCalculateDTO implements Serializable {

    protected Integer reviewCount;
    protected Double totalRateScore;

    public Double getAverageRateScore() {
        // A count or total of zero or less gives 0 instead of dividing; otherwise the quotient is
        // rounded half-even to five places, e.g. a total of 14.0 over 3 reviews gives 4.66667.
        if(this.getReviewCount() <= 0 || this.getTotalRateScore() <= 0) {
            return 0D;
        }
        BigDecimal totalRate = new BigDecimal(this.getTotalRateScore());
        return totalRate.divide(new BigDecimal(this.getReviewCount()), 5, RoundingMode.HALF_EVEN).doubleValue();
    }

    public Integer getReviewCount() {
        return reviewCount != null ? reviewCount : 0;
    }

    public Double getTotalRateScore() {
        return totalRateScore != null ? totalRateScore : 0D;
    }
}
