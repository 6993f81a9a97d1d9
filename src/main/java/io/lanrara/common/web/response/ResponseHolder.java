package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;

/**
 * A response that carries an ErrorDTO; the error decides whether the response is an error.
 */
public interface ResponseHolder {

    ErrorDTO getError();

    default boolean isError() {
        return getError() != null && getError().isError();
    }

    default int getStatus() {
        // No error means 200; otherwise the error's own status is used, even when isError is
        // false.
        return getError() == null ? 200 : getError().getStatus();
    }
}
