package io.lanrara.core.statistic.service;

/**
 * Gathers, at start, the hour buckets missed since the first order.
 */
public interface OrderStatisticCorrectionService {
}
