/*
 * Declares the two ways a region is matched for a differing shipping fee, each a constant built
 * from an order, a code, a friendly name, a description and a message key.
 */
package io.lanrara.core.fulfillment.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 차등 배송비 대상 지역을 식별하는 방식
 */
public class IdentificationType extends EnumType<IdentificationType> {

    /**
     * 미리 지정한 우편번호 목록으로 식별
     */
    public static final IdentificationType PRESET_POSTAL_CODE = new IdentificationType(1, "PRESET_POSTAL_CODE", "Preset Postal Code", "지정 우편번호", "global.type.identification.type.preset.postal.code");

    /**
     * 우편번호 범위로 식별
     */
    public static final IdentificationType POSTAL_CODE_RANGE = new IdentificationType(2, "POSTAL_CODE_RANGE", "Postal Code Range", "우편번호 범위", "global.type.identification.type.postal.code.range");

    /**
     * The constructor is public, so code outside this class can define further identification
     * types.
     */
    public IdentificationType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
