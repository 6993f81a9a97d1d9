package io.lanrara.common.exception.error;

/**
 * An error a service reports: its type string, texts, message key and HTTP status code.
 * Implemented by the EnumType based error type classes.
 */
public interface ErrorType {

    String getType();

    String getFriendlyType();

    String getDescription();

    String getMessageKey();

    /**
     * HTTP status code of the response that reports this error, such as 404.
     */
    int getStatus();
}
