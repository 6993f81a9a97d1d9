// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.order.service.exception.ProductOptionValidationException;
import org.springframework.stereotype.Service;

/**
 * Checks an option value against the option's validation pattern (a regular expression).
 */
@Service("blProductOptionValidationService")
public class ProductOptionValidationServiceImpl implements ProductOptionValidationService {

    @Override
    public boolean validate(ProductOption productOption, String value) {
        String pattern = productOption.getValidationString();
        if (StringUtils.isEmpty(pattern)) {
            return true;
        }
        if (value == null || !value.matches(pattern)) {
            String message = StringUtils.defaultIfEmpty(productOption.getErrorMessage(),
                    "Value for " + productOption.getAttributeName() + " is not valid");
            throw new ProductOptionValidationException(message);
        }
        return true;
    }
}
