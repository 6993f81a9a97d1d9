/*
 * Spring Validator for ReviewForm. It uses the config carried by the form, or else looks up the
 * product in the catalog and resolves the config through the review cache service. It then walks
 * the config's fields in order and keeps going after a problem, so one call reports every bad
 * field, not just the first.
 */
package io.lanrara.core.review.service.validator;

import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewFieldDTO;
import io.lanrara.core.review.service.ReviewCacheService;
import io.lanrara.core.review.service.dto.ReviewForm;
import io.lanrara.core.review.service.type.ReviewErrorType;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Checks a review form before it is saved: a product is given, and every field of the product's
 * review config is answered as the field asks (required fields present, non subjective answers
 * numeric). Each problem is rejected on the Errors with the ReviewErrorType's type as code and
 * noted on the form under the field's form key.
 */
@Component("rcmReviewFormValidator")
public class ReviewFormValidator implements Validator {

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public boolean supports(Class<?> clazz) {
        return ReviewForm.class.isAssignableFrom(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        ReviewForm form = (ReviewForm) target;
        // Without a product id no config can be found, so checking stops with the single product
        // error.
        if (form.getProductId() == null) {
            reject(errors, ReviewErrorType.PRODUCT_IS_MISSING);
            return;
        }

        ReviewConfigDTO config = form.getConfig();
        if (config == null) {
            // A product id that the catalog does not find is also reported as a missing product.
            Product product = catalogService.findProductById(form.getProductId());
            if (product == null) {
                reject(errors, ReviewErrorType.PRODUCT_IS_MISSING);
                return;
            }
            config = reviewCacheService.findReviewConfigByProduct(product);
        }
        // A missing config, or a config without fields, leaves nothing to check, so the form
        // passes.
        if (config == null || CollectionUtils.isEmpty(config.getReviewFields())) {
            return;
        }

        for (ReviewFieldDTO field : config.getReviewFields()) {
            String fieldName = ReviewForm.FIELD_PREFIX + field.getAlias();
            Object raw = form.getFields() == null ? null : form.getFields().get(fieldName);
            // Answers may be of any type and are checked as text: an Integer 4 becomes "4" and
            // passes, while a Double 4.0 becomes "4.0" and fails the digit check.
            String value = raw == null ? null : String.valueOf(raw);
            if (StringUtils.isBlank(value)) {
                if (field.isRequired()) {
                    form.addFieldError(fieldName, ReviewErrorType.REQUIRED_FIELD_IS_MISSING.getFriendlyType());
                    reject(errors, ReviewErrorType.REQUIRED_FIELD_IS_MISSING);
                }
                // A blank optional answer is skipped, so it is never checked for being numeric.
                continue;
            }
            // After trimming, isDigits accepts only the characters 0 to 9, so " 3 " passes but
            // "-1" and "3.5" are rejected.
            if (!field.isSubjective() && !NumberUtils.isDigits(value.trim())) {
                form.addFieldError(fieldName, ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC.getFriendlyType());
                reject(errors, ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC);
            }
        }
    }

    protected void reject(Errors errors, ReviewErrorType errorType) {
        errors.reject(errorType.getType(), errorType.getFriendlyType());
    }
}
