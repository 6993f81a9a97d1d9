package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;

@Getter
@Setter
public class ClaimOfferCalculateResultDTO implements Serializable {

    /**
     * No setter is generated here. The total is only rebuilt inside setImputedFees, so it always
     * matches the map.
     */
    @Setter(AccessLevel.NONE)
    protected Money totalImputedFee = new Money();
    protected Map<Long, Money> imputedFees = new HashMap<>();
    protected Money returnFulfillmentCharge = new Money();
    protected List<ClaimOfferDTO> claimOffers = new ArrayList<>();
    protected List<String> uselessOfferCodes = new ArrayList<>();
    protected List<Long> uselessCustomerOfferIds = new ArrayList<>();


    public ClaimOfferCalculateResultDTO withReturnFulfillmentCharge(Money returnFulfillmentCharge) {
        this.returnFulfillmentCharge = returnFulfillmentCharge;

        return this;
    }

    public ClaimOfferCalculateResultDTO withClaimOffers(List<ClaimOfferDTO> claimOffers) {
        this.claimOffers = claimOffers;

        return this;
    }

    public ClaimOfferCalculateResultDTO addClaimOffer(ClaimOfferDTO claimOffer) {
        this.claimOffers.add(claimOffer);

        return this;
    }

    public ClaimOfferCalculateResultDTO withUselessOfferCodes(List<String> uselessOfferCodes) {
        this.uselessOfferCodes = uselessOfferCodes;

        return this;
    }

    public ClaimOfferCalculateResultDTO withUselessCustomerOfferIds(List<Long> uselessCustomerOfferIds) {
        this.uselessCustomerOfferIds = uselessCustomerOfferIds;

        return this;
    }

    public ClaimOfferCalculateResultDTO withImputedFees(Map<Long, Money> imputedFees) {
        setImputedFees(imputedFees);

        return this;
    }

    /**
     * Replaces the map contents and recomputes the total. Null and zero fees are dropped from
     * both. For example, {1:500, 2:0, 3:null} keeps {1:500} and gives a total of 500.
     */
    public void setImputedFees(Map<Long, Money> imputedFees) {
        // Clears the existing map instance rather than assigning the argument, so later changes to
        // the caller's map never reach this object.
        this.imputedFees.clear();
        // The total is reset before summing, so a repeated call never adds onto an earlier total.
        this.totalImputedFee = new Money();

        if (MapUtils.isNotEmpty(imputedFees)) {
            for (Map.Entry<Long, Money> entry : imputedFees.entrySet()) {

                if (entry.getValue() != null && !entry.getValue().isZero()) {
                    this.imputedFees.put(entry.getKey(), entry.getValue());
                    this.totalImputedFee = totalImputedFee.add(entry.getValue());
                }
            }
        }
    }
}
