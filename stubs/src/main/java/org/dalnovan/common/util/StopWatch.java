// Stand-in for the framework's utilities: written from how this code calls it.
package org.dalnovan.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Measures the time since it was made and logs it.
 */
public class StopWatch {

    private static final Logger LOG = LoggerFactory.getLogger(StopWatch.class);

    private final long start = System.currentTimeMillis();

    public long getElapsedMillis() {
        return System.currentTimeMillis() - start;
    }

    /** Logs the message followed by the elapsed time and returns the line. */
    public String printString(String message) {
        String line = message + getElapsedMillis() + "ms";
        LOG.debug(line);
        return line;
    }
}
