// Stand-in for the outside message gateway (e-mail / SMS / push sender): written from how this code calls it.
package io.lanrara.common.notification.gateway;

import io.lanrara.common.notification.service.dto.MessageDTO;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

/**
 * Logs each message it is given instead of delivering it, and keeps the last few in memory.
 */
@Component("rcmMessageGatewayClient")
public class MessageGatewayClient {

    private static final Log LOG = LogFactory.getLog(MessageGatewayClient.class);

    private static final int KEPT = 20;

    private final Deque<MessageDTO> lastMessages = new ArrayDeque<>();

    /**
     * Accepts the message: logs it and returns true.
     */
    public boolean send(MessageDTO message) {
        LOG.info("Message gateway: " + message);
        synchronized (lastMessages) {
            if (lastMessages.size() == KEPT) {
                lastMessages.removeFirst();
            }
            lastMessages.addLast(message);
        }
        return true;
    }

    /**
     * The last messages given (at most KEPT), oldest first.
     */
    public List<MessageDTO> getSentMessages() {
        synchronized (lastMessages) {
            return new ArrayList<>(lastMessages);
        }
    }
}
