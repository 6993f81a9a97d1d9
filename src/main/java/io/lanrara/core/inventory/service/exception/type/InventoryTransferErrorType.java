/*
 * Lists the failures an inventory transfer can raise. Each constant bundles a code, an English
 * message, a Korean description, a message key and an HTTP status. InventoryTransferException
 * takes one of these constants and hands it to its parent.
 */
package io.lanrara.core.inventory.service.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors raised while requesting an inventory transfer; keys are built from PREFIX and the status
 * is stored as a plain int.
 */
public class InventoryTransferErrorType extends EnumType<InventoryTransferErrorType> implements ErrorType {

    /**
     * Shared key prefix; e.g. NOT_ENOUGH_QUANTITY resolves to
     * error.inventory.transfer.not.enough.quantity.
     */
    private static final String PREFIX = "error.inventory.transfer.";

    /**
     * Every constant from here through NOT_ENOUGH_QUANTITY answers 400, for a bad request, a
     * missing or unrelated location, a bad sku or quantity, or too little stock.
     */
    public static final InventoryTransferErrorType INVALID_REQUEST = new InventoryTransferErrorType("INVALID_REQUEST", "Invalid transfer request.", "재고 이동 요청 정보가 올바르지 않습니다.", PREFIX + "invalid.request", HttpStatus.BAD_REQUEST.value());
    public static final InventoryTransferErrorType INVALID_SOURCE_LOCATION = new InventoryTransferErrorType("INVALID_SOURCE_LOCATION", "Source location does not exist.", "출발 로케이션이 존재하지 않습니다.", PREFIX + "invalid.source.location", HttpStatus.BAD_REQUEST.value());
    public static final InventoryTransferErrorType INVALID_TARGET_LOCATION = new InventoryTransferErrorType("INVALID_TARGET_LOCATION", "Target location does not exist.", "도착 로케이션이 존재하지 않습니다.", PREFIX + "invalid.target.location", HttpStatus.BAD_REQUEST.value());
    public static final InventoryTransferErrorType NOT_ASSOCIATED_LOCATION = new InventoryTransferErrorType("NOT_ASSOCIATED_LOCATION", "Locations are not associated.", "서로 연관된 로케이션 사이에서만 재고를 이동할 수 있습니다.", PREFIX + "not.associated.location", HttpStatus.BAD_REQUEST.value());
    public static final InventoryTransferErrorType INVALID_SKU_ID = new InventoryTransferErrorType("INVALID_SKU_ID", "Invalid sku or quantity.", "상품 정보 또는 수량이 올바르지 않습니다.", PREFIX + "invalid.sku.id", HttpStatus.BAD_REQUEST.value());
    public static final InventoryTransferErrorType NOT_ENOUGH_QUANTITY = new InventoryTransferErrorType("NOT_ENOUGH_QUANTITY", "Not enough quantity to transfer.", "이동할 재고가 부족합니다.", PREFIX + "not.enough.quantity", HttpStatus.BAD_REQUEST.value());
    /**
     * The only constant with status 500. InventoryTransferException's Throwable constructor picks
     * it to wrap a failure of the stock movement, with the cause's message as the detail.
     */
    public static final InventoryTransferErrorType FAILED_TO_TRANSFER = new InventoryTransferErrorType("FAILED_TO_TRANSFER", "Failed to move inventory.", "재고를 이동하는 중 오류가 발생했습니다.", PREFIX + "failed.to.transfer", HttpStatus.INTERNAL_SERVER_ERROR.value());

    private int status;

    public InventoryTransferErrorType(String type, String friendlyType, String description, String messageKey, int status) {
        // Every constant passes the same order value, 100, to the parent.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
