package io.lanrara.core.catalog.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.catalog.service.type.CatalogServiceErrorType;

/**
 * Thrown by the catalog services; carries the CatalogServiceErrorType so callers can return it as an
 * error DTO.
 */
public class CatalogServiceException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    /**
     * Kept alongside the value passed to the parent so callers get the typed
     * CatalogServiceErrorType without a cast.
     */
    private CatalogServiceErrorType catalogServiceErrorType;

    public CatalogServiceException(CatalogServiceErrorType catalogServiceErrorType) {
        super(catalogServiceErrorType);
        this.catalogServiceErrorType = catalogServiceErrorType;
    }

    public CatalogServiceErrorType getCatalogServiceErrorType() {
        return catalogServiceErrorType;
    }
}
