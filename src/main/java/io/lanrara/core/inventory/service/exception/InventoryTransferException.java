package io.lanrara.core.inventory.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.inventory.service.exception.type.InventoryTransferErrorType;

/**
 * Raised when an inventory transfer cannot be requested or carried out. The error type tells the
 * kind of failure; the detail names the offending value, e.g. the sku id without enough stock.
 */
public class InventoryTransferException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    /**
     * Final: set once by the constructor every other constructor chains to.
     */
    private final InventoryTransferErrorType inventoryTransferErrorType;

    private String detail;

    public InventoryTransferException(InventoryTransferErrorType inventoryTransferErrorType) {
        super(inventoryTransferErrorType);
        this.inventoryTransferErrorType = inventoryTransferErrorType;
    }

    public InventoryTransferException(InventoryTransferErrorType inventoryTransferErrorType, String detail) {
        this(inventoryTransferErrorType);
        this.detail = detail;
    }

    /**
     * Wraps a failure of the stock movement itself.
     */
    public InventoryTransferException(Throwable cause) {
        // A null cause gives no detail, so the message is just the type's own.
        this(InventoryTransferErrorType.FAILED_TO_TRANSFER, cause == null ? null : cause.getMessage());
        // The cause is attached after construction since none of the chained constructors takes
        // one.
        initCause(cause);
    }

    public InventoryTransferErrorType getInventoryTransferErrorType() {
        return inventoryTransferErrorType;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // For example, message M with detail 42 reads "M (42)".
        return detail == null ? message : message + " (" + detail + ")";
    }
}
