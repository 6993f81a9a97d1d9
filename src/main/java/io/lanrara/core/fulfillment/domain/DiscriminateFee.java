package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.util.type.ModifierType;
import io.lanrara.core.fulfillment.service.type.IdentificationType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * An extra (or reduced) fulfillment fee for the regions its postal codes identify, applied to the
 * fulfillment options linked to it.
 */
public interface DiscriminateFee extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /**
     * Either PRESET_POSTAL_CODE (a list of codes) or POSTAL_CODE_RANGE (codes with an end code).
     */
    IdentificationType getIdentificationType();

    void setIdentificationType(IdentificationType identificationType);

    ModifierType getModifierType();

    void setModifierType(ModifierType modifierType);

    BigDecimal getModifierValue();

    void setModifierValue(BigDecimal modifierValue);

    /**
     * Each entry matches a single code or, when it has an end code, an inclusive range. See
     * DiscriminatePostalCode.matches.
     */
    List<DiscriminatePostalCode> getDiscriminatePostalCodes();

    void setDiscriminatePostalCodes(List<DiscriminatePostalCode> discriminatePostalCodes);
}
