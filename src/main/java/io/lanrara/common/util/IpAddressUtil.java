package io.lanrara.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP address helpers.
 */
public final class IpAddressUtil {

    private IpAddressUtil() {
    }

    /**
     * The address of this host, or the loopback address when it cannot be resolved.
     */
    public static String getHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}
