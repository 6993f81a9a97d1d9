package io.lanrara.core.order.domain;

import java.util.List;

/**
 * A cancel claim. Each cancel makes a replaced order (the order as it stands after the cancel)
 * and may break offers of the order.
 */
public interface ClaimCancel extends Claim {

    List<ReplacedOrder> getReplacedOrders();

    void setReplacedOrders(List<ReplacedOrder> replacedOrders);

    /**
     * Broken offers belong to this cancel. Dropping one from the list deletes it.
     */
    List<BrokenOffer> getBrokenOffers();

    void setBrokenOffers(List<BrokenOffer> brokenOffers);
}
