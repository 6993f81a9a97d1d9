/*
 * Besides abstract lookup, caching and refresh methods for review, review-config and feedback
 * DTOs, provides renderReviewConfigDTO, a static conversion from a stored ReviewConfig into its
 * DTO. Each field becomes a ReviewFieldDTO. Its options are generated from a count for simple-rate
 * fields or copied from the stored options for other fields. Subjective fields get one extra
 * option appended after the others.
 */
package io.lanrara.core.review.service;

import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldOption;
import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;
import io.lanrara.core.review.dto.ReviewFieldDTO;
import io.lanrara.core.review.dto.ReviewFieldOptionDTO;
import io.lanrara.core.review.service.dto.ReviewAddAuthDTO;
import io.lanrara.core.review.service.exception.ReviewException;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.profile.core.domain.Customer;

public interface ReviewCacheService {

    ReviewDTO findReviewById(Long reviewId);

    ReviewDTO addReviewToCache(ReviewDTO reviewDTO);

    ReviewDTO refreshReview(Long reviewId);

    ReviewConfigDTO findReviewConfigByProduct(Product product);

    ReviewConfigDTO findReviewConfigById(Long reviewConfigId);

    ReviewConfigDTO addReviewConfigToCache(ReviewConfigDTO reviewConfigDTO);

    void refreshReviewConfigs(boolean refreshAll);

    static ReviewConfigDTO renderReviewConfigDTO(String versionCode, ReviewConfig config) {
        // versionCode is not read from the config; the caller supplies it and it is copied
        // unchanged.
        ReviewConfigDTO dto = ReviewConfigDTO.builder()
                .id(config.getId())
                .name(config.getName())
                .versionCode(versionCode)
                .description(config.getDescription())
                .fieldCount(config.getFieldCount())
                .build();

        // A config whose field list is null yields a DTO with no fields instead of failing.
        for(ReviewField field : CollectionUtils.emptyIfNull(config.getReviewFields())) {
            ReviewFieldDTO fieldDTO = ReviewFieldDTO.builder()
                    .id(field.getId())
                    .alias(field.getAlias())
                    .name(field.getName())
                    .description(field.getDescription())
                    .required(field.isRequired())
                    .simpleRate(field.getSimpleRate())
                    .subjective(field.getSubjective())
                    .priority(field.getPriority() == null ? 100 : field.getPriority())
                    .build();

            if(field.isSimpleRate()) {
                fieldDTO.withSimpleRateCount(field.getSimpleRateCount());
                // Simple-rate options are generated rather than read: an option count of 5 yields
                // options 1 to 5, each with id, priority, score and name all equal to its number.
                int optionCount = field.getOptionCount();
                for(int i=1 ; i<=optionCount ; i++) {
                    ReviewFieldOptionDTO fieldOption =
                            ReviewFieldOptionDTO.builder()
                                    .id(new Long(i))
                                    .priority(i)
                                    .score(i)
                                    .name(String.valueOf(i))
                                    .build();
                    fieldDTO.appendReviewFieldOption(fieldOption);
                }
            } else {
                // Scores are numbered 1, 2, 3 and so on in the iteration order of the stored
                // options, while priority is copied from each option, so the two can differ;
                // getDisplayValue looks up by priority.
                int i = 1;
                for(ReviewFieldOption option : field.getReviewFieldOptions()) {
                    ReviewFieldOptionDTO fieldOption =
                            ReviewFieldOptionDTO.builder()
                                    .id(option.getId())
                                    .priority(option.getPriority())
                                    .name(option.getName())
                                    .description(option.getDescription())
                                    .score(i++)
                                    .build();
                    fieldDTO.appendReviewFieldOption(fieldOption);
                }
            }

            if(field.isSubjective()) {
                // The subjective option takes the priority after the option count, reuses that
                // number as its id and scores 0. With 5 options it gets priority 6 and, since the
                // field sorts highest priority first, is listed before option 5.
                int priority = field.getOptionCount() + 1;
                ReviewFieldOptionDTO subjectiveFieldOption = ReviewFieldOptionDTO.builder()
                        .id(new Long(priority))
                        .name("field." + field.getSubjectiveTitle())
                        .description(field.getSubjectiveDescription())
                        .subjective(true)
                        .score(0)
                        .priority(priority)
                        .build();
                fieldDTO.appendReviewFieldOption(subjectiveFieldOption);
            }

            dto.addReviewFieldOption(fieldDTO);
        }

        return dto;
    }

    ReviewFeedbackDTO findReviewFeedbackByReviewId(Long reviewId);

    void refreshReviewFeedback(Long reviewId);

    ReviewAddAuthDTO getReviewAddAuthDTO(Customer customer, Long productId, Long orderItemId) throws ReviewException;
}
