package io.lanrara.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception helpers.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * The stack trace of the exception as text, for logging.
     */
    public static String printException(Throwable e) {
        if (e == null) {
            // Empty text lets callers append the result without a null check.
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
