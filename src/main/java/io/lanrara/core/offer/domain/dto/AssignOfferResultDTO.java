/*
 * Reports how an offer assignment went: a success flag, the offers that were assigned, and an
 * error detail. Callers chain withError or withAssignedOffers after the constructor, and withError
 * also clears the flag.
 */
package io.lanrara.core.offer.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class AssignOfferResultDTO implements Serializable {
    protected boolean result;
    protected List<OfferInfoDTO> assignedOffers = new ArrayList<>();
    protected ErrorDTO error = new ErrorDTO();

    public boolean isError(){
        // A false flag alone means failure. Otherwise failure depends on a non-null error that
        // reports itself as one, so a null error is tolerated.
        return !result || error != null && error.isError();
    }
    public AssignOfferResultDTO(boolean result) {
        this.result = result;
    }

    public AssignOfferResultDTO withError(ErrorDTO error){
        this.error = error;
        this.result = false;
        return this;
    }

    public AssignOfferResultDTO withAssignedOffers(List<OfferInfoDTO> assignedOffers){
        this.assignedOffers = assignedOffers;
        return this;
    }
}
