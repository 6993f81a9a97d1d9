/*
 * JPA entity for a cancel claim, adding two inverse collections to ClaimImpl: the replaced orders
 * the cancel produced and the offers it broke. Broken offers are cascaded and orphan-removed, so
 * the claim controls their whole lifecycle, while replaced orders are not cascaded and are saved
 * on their own.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_CANCEL")
@Description(name = "취소 클레임", comment = "클레임 중 취소에 대한 요청 정보. 취소가 반영된 주문(ReplacedOrder)과 취소로 인해 깨진 할인을 함께 관리한다.")
public class ClaimCancelImpl extends ClaimImpl implements ClaimCancel {

    private static final long serialVersionUID = 1L;

    /**
     * The owning side is ReplacedOrderImpl.claimCancel.
     */
    @OneToMany(mappedBy = "claimCancel", targetEntity = ReplacedOrderImpl.class)
    protected List<ReplacedOrder> replacedOrders = new ArrayList<>();

    /**
     * Cascade ALL with orphan removal means persisting or removing the claim does the same to its
     * broken offers, and an entry dropped from this list is deleted on flush.
     */
    @OneToMany(mappedBy = "claimCancel", targetEntity = BrokenOfferImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<BrokenOffer> brokenOffers = new ArrayList<>();

    @Override
    public List<ReplacedOrder> getReplacedOrders() {
        return replacedOrders;
    }

    @Override
    public void setReplacedOrders(List<ReplacedOrder> replacedOrders) {
        // Assigning another list here writes nothing to the database by itself, because the
        // mapping is inverse.
        this.replacedOrders = replacedOrders;
    }

    @Override
    public List<BrokenOffer> getBrokenOffers() {
        return brokenOffers;
    }

    /**
     * Replaces the content of the mapped list, so orphan removal sees the dropped rows.
     */
    @Override
    public void setBrokenOffers(List<BrokenOffer> brokenOffers) {
        // Guards a null field so clear and addAll always have a list to work on.
        if (this.brokenOffers == null) {
            this.brokenOffers = new ArrayList<>();
        }
        this.brokenOffers.clear();
        // A null argument just leaves the list empty, so every existing broken offer becomes an
        // orphan.
        if (brokenOffers != null) {
            this.brokenOffers.addAll(brokenOffers);
        }
    }
}
