package io.lanrara.common.notification.service;

import io.lanrara.common.notification.gateway.MessageGatewayClient;
import io.lanrara.common.notification.service.dto.MessageDTO;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.SettableListenableFuture;

/**
 * Checks a message (a channel, a template and at least one recipient with an address) and hands
 * it to the message gateway. The future is done when the gateway has answered: true when it
 * accepted the message, false for a message that cannot be sent; a gateway failure completes it
 * exceptionally.
 */
@Service("rcmNotifyService")
public class NotifyServiceImpl implements NotifyService {

    private static final Log LOG = LogFactory.getLog(NotifyServiceImpl.class);

    @Resource(name = "rcmMessageGatewayClient")
    protected MessageGatewayClient messageGatewayClient;

    @Override
    public ListenableFuture<Boolean> notify(MessageDTO message) {
        // The future is always complete when returned, because the gateway call runs in this
        // thread.
        SettableListenableFuture<Boolean> future = new SettableListenableFuture<>();
        // An unsendable message completes with false rather than an exception, so callers can tell
        // it apart from a gateway failure.
        if (!isSendable(message)) {
            LOG.warn("Message not sent, it has no channel, template or recipient: " + message);
            future.set(false);
            return future;
        }
        try {
            future.set(messageGatewayClient.send(message));
        } catch (RuntimeException e) {
            future.setException(e);
        }
        return future;
    }

    protected boolean isSendable(MessageDTO message) {
        if (message == null || message.getNotificationType() == null || StringUtils.isBlank(message.getTemplateAlias())) {
            return false;
        }
        // One recipient with a non-blank target is enough; recipients without one stay in the
        // message.
        return message.getRecipients().stream().anyMatch(r -> StringUtils.isNotBlank(r.getTarget()));
    }
}
