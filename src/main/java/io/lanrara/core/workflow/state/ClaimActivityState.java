/*
 * Mutable state carried between claim workflow activities: the operation request, claim id,
 * replacement order id, inventory requests per SKU, refunded amounts per payment id, return
 * status, and lists of payment transaction outcomes. The with* methods assign a field and return
 * this, so a state can be built in one chained expression. The add* methods recreate their map
 * when it is null before inserting. Collections start out empty, but the with* and set* methods
 * replace them by reference, and they accept null.
 */
package io.lanrara.core.workflow.state;

import io.lanrara.common.workflow.state.AbstractActivityState;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.dto.ResponseTransactionPair;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.payment.domain.PaymentTransaction;

/**
 * T is the entity type, which is passed to the base class together with the stage name.
 */
public class ClaimActivityState<T> extends AbstractActivityState<T> implements ActivityState<T> {

    protected ClaimOperationRequest request;
    protected Long claimId;
    protected Long replacedOrderId;
    /**
     * Keyed by Sku, so lookups depend on that class's equals and hashCode.
     */
    protected Map<Sku, RequestInventoryDTO> inventories = new HashMap<>();
    /**
     * Refunded amount per payment id. Each key holds a single Money value and never a running
     * total.
     */
    protected Map<Long, Money> refundedPayments = new HashMap<>();
    protected ReturnStatusType returnStatusType;
    /**
     * These four lists are package-private, so classes in the same package can reach them directly
     * as well as through the accessors.
     */
    List<ResponseTransactionPair> failedTransactions = new ArrayList<>();
    List<PaymentTransaction> confirmedTransactions = new ArrayList<>();
    List<PaymentTransaction> failedTransactionsToRollback = new ArrayList<>();
    List<PaymentResponseDTO> failedResponses = new ArrayList<>();

    /**
     * Both stage and entity are kept by AbstractActivityState.
     */
    public ClaimActivityState(String stage, T entity) {
        super(stage, entity);
    }

    public ClaimActivityState<T> withRequest(ClaimOperationRequest request) {
        this.request = request;
        return this;
    }

    public ClaimActivityState<T> withInventories(Map<Sku, RequestInventoryDTO> inventories) {
        // Keeps the caller's map itself, so a later addInventory writes into that map. The map
        // must be mutable if entries will be added.
        this.inventories = inventories;
        return this;
    }

    public ClaimActivityState<T> addInventory(Sku sku, RequestInventoryDTO requestInventoryDTO) {
        // Guards against a null map left by withInventories or setInventories.
        if (inventories == null) {
            inventories = new HashMap<>();
        }
        // A second entry for the same SKU replaces the first.
        inventories.put(sku, requestInventoryDTO);
        return this;
    }

    public ClaimActivityState<T> withClaimId(Long claimId) {
        this.claimId = claimId;
        return this;
    }

    public ClaimActivityState<T> withReplacedOrderId(Long replacedOrderId) {
        this.replacedOrderId = replacedOrderId;
        return this;
    }

    public ClaimActivityState<T> addRefundedPayment(Long paymentId, Money refunded) {
        // Guards against a null map left by withRefundedPayments or setRefundedPayments.
        if (refundedPayments == null) {
            refundedPayments = new HashMap<>();
        }
        // Overwrites rather than adds. Example: adding 10 and then 5 for payment 7 leaves 5.
        refundedPayments.put(paymentId, refunded);
        return this;
    }

    public ClaimActivityState<T> withRefundedPayments(Map<Long, Money> refundedPayments) {
        // Replaces the whole map, so any entries added earlier through addRefundedPayment are
        // dropped.
        this.refundedPayments = refundedPayments;
        return this;
    }

    public ClaimActivityState<T> withReturnStatusType(ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
        return this;
    }

    /**
     * The list is replaced by reference, and the previous contents are discarded.
     */
    public ClaimActivityState<T> withFailedTransactions(List<ResponseTransactionPair> failedTransactions) {
        this.failedTransactions = failedTransactions;
        return this;
    }

    public ClaimActivityState<T> withConfirmedTransactions(List<PaymentTransaction> confirmedTransactions) {
        this.confirmedTransactions = confirmedTransactions;
        return this;
    }

    public ClaimActivityState<T> withFailedResponses(List<PaymentResponseDTO> failedResponses) {
        this.failedResponses = failedResponses;
        return this;
    }

    public ClaimOperationRequest getRequest() {
        return request;
    }

    public Long getClaimId() {
        return claimId;
    }

    public Long getReplacedOrderId() {
        return replacedOrderId;
    }

    /**
     * Returns the live map, so changes a caller makes to it alter this state.
     */
    public Map<Sku, RequestInventoryDTO> getInventories() {
        return inventories;
    }

    public Map<Long, Money> getRefundedPayments() {
        return refundedPayments;
    }

    public ReturnStatusType getReturnStatusType() {
        return returnStatusType;
    }

    /**
     * Returns the live list and not a copy.
     */
    public List<ResponseTransactionPair> getFailedTransactions() {
        return failedTransactions;
    }

    public List<PaymentTransaction> getConfirmedTransactions() {
        return confirmedTransactions;
    }

    /**
     * The rollback list has a getter and a setter but no with* method.
     */
    public List<PaymentTransaction> getFailedTransactionsToRollback() {
        return failedTransactionsToRollback;
    }

    public List<PaymentResponseDTO> getFailedResponses() {
        return failedResponses;
    }

    /**
     * The setters do the same job as the with* methods without returning this.
     */
    public void setRequest(final ClaimOperationRequest request) {
        this.request = request;
    }

    public void setClaimId(final Long claimId) {
        this.claimId = claimId;
    }

    public void setReplacedOrderId(final Long replacedOrderId) {
        this.replacedOrderId = replacedOrderId;
    }

    public void setInventories(final Map<Sku, RequestInventoryDTO> inventories) {
        this.inventories = inventories;
    }

    public void setRefundedPayments(final Map<Long, Money> refundedPayments) {
        this.refundedPayments = refundedPayments;
    }

    public void setReturnStatusType(final ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
    }

    public void setFailedTransactions(final List<ResponseTransactionPair> failedTransactions) {
        this.failedTransactions = failedTransactions;
    }

    public void setConfirmedTransactions(final List<PaymentTransaction> confirmedTransactions) {
        this.confirmedTransactions = confirmedTransactions;
    }

    public void setFailedTransactionsToRollback(final List<PaymentTransaction> failedTransactionsToRollback) {
        this.failedTransactionsToRollback = failedTransactionsToRollback;
    }

    public void setFailedResponses(final List<PaymentResponseDTO> failedResponses) {
        this.failedResponses = failedResponses;
    }
}
