package io.lanrara.common.notification.service;

import io.lanrara.common.notification.service.dto.MessageDTO;

import org.springframework.util.concurrent.ListenableFuture;

/**
 * Sends messages through the message gateway.
 */
public interface NotifyService {

    /**
     * Hands the message to the gateway; the future gives whether it was accepted.
     */
    ListenableFuture<Boolean> notify(MessageDTO message);
}
