// Stand-in for the outside message gateway (e-mail / SMS / push sender): written from how this code calls it.
package io.lanrara.common.notification.gateway;

import io.lanrara.common.notification.service.dto.MessageDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

/**
 * Logs each message it is given and keeps it in memory instead of delivering it.
 */
@Component("rcmMessageGatewayClient")
public class MessageGatewayClient {

    private static final Log LOG = LogFactory.getLog(MessageGatewayClient.class);

    private final List<MessageDTO> sentMessages = Collections.synchronizedList(new ArrayList<>());

    /**
     * Accepts the message: logs it and returns true.
     */
    public boolean send(MessageDTO message) {
        LOG.info("Message gateway: " + message);
        sentMessages.add(message);
        return true;
    }

    /**
     * The messages given so far.
     */
    public List<MessageDTO> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }
}
