// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import org.dalnovan.core.catalog.domain.ProductOption;

/**
 * Checks a value given for a product option against the option's validation.
 */
public interface ProductOptionValidationService {

    /** Throws ProductOptionValidationException when the value does not pass. */
    boolean validate(ProductOption productOption, String value);
}
