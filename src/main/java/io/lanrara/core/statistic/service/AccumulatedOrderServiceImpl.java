/*
 * Recomputes a customer's accumulated order amounts and counts per period type, once for FULFILLED
 * and once for COMPLETED order items, and stores them on the customer. calculateAccumulatedOrders
 * is the entry point. It compares the customer's stored version code with the one the DAO derives
 * and recalculates only when they differ, running the fulfilled pass before the completed pass.
 * Each pass updates a map keyed by the period type's string, reads a separate grand total and
 * saves the customer through CustomerService. Exceptions are logged, not thrown.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.type.TimePeriodType;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.statistic.dao.AccumulatedOrderDao;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Service("rcmAccumulatedOrderService")
public class AccumulatedOrderServiceImpl implements AccumulatedOrderService {
    private static final Logger log = LoggerFactory.getLogger(AccumulatedOrderServiceImpl.class);

    @Resource(name = "rcmAccumulatedOrderDao")
    protected AccumulatedOrderDao accumulatedOrderDao;
    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;
    @Resource(name = "blCustomerService")
    protected CustomerService customerService;
    @Resource(name = "blOrderService")
    protected OrderService orderService;

    /**
     * Inactive customers and null-object customers come back unchanged. When forced is false, a
     * customer with no checkout orders is saved at once with version code "0" and a fresh
     * lastAggregatedAt, and the DAO is never called.
     */
    @Override
    public Customer calculateAccumulatedOrders(Customer customer, boolean forced) {
        if(!customer.isNullCustomer() && customer.isActiveUser()) {
            try {
                if(!forced) {
                    OrderSearchForm form = new OrderSearchForm();
                    form.setCustomer(customer);

                    int totalOrderCount = orderService.getCheckoutOrdersCount(form);
                    if (totalOrderCount == 0) {
                        customer.setAccumulatedOrderVersionCode("0");
                        customer.setLastAggregatedAt(LocalDateTime.now());
                        return customerService.saveCustomer(customer);
                    }
                }
                String versionCode = getAccumulatedOrderVersionCode(customer);
                // StringUtils.equals is null-safe, so a stored null and a derived null count as
                // equal and nothing is recomputed.
                if(!StringUtils.equals(customer.getAccumulatedOrderVersionCode(), versionCode)) {
                    // The new code is set before the passes so that their saves store it with the
                    // new totals.
                    customer.setAccumulatedOrderVersionCode(versionCode);
                    customer = calculateAccumulatedOrder(customer);
                    // This pass runs even when the fulfilled pass skipped within the hour; its
                    // save then stores the null version code set there.
                    customer = calculateAccumulatedOrderConfirm(customer);
                }
            }catch(Exception e) {
                ErrorDTO error = new ErrorDTO(e);
                log.error(error.getMessage());
                log.error(error.getDetailMessage());
            }

            return customer;
        }else {
            return customer;
        }
    }

    protected String getAccumulatedOrderVersionCode(Customer customer) {
        return accumulatedOrderDao.getAccumulatedOrderVersionCode(customer);
    }

    /**
     * Refreshes the per-period FULFILLED figures and the customer's overall accumulated total and
     * count, then saves through saveAccumulatedOrderStatistic.
     */
    protected Customer calculateAccumulatedOrder(Customer customer) {
        LocalDateTime lastAggregatedAt = customer.getLastAggregatedAt();
        // Skips the fulfilled pass if it already ran within the same hour; the completed pass in
        // calculateAccumulatedOrderConfirm has no such check. The version code is not kept then,
        // so the first pass after that hour takes the changed orders in.
        if(lastAggregatedAt != null && LocalDateTimeUtil.isSamePeriod(lastAggregatedAt, LocalDateTime.now(), TimePeriodType.HOUR)) {
            customer.setAccumulatedOrderVersionCode(null);
            return customer;
        }

        // There is one result per period type. An empty or null map leaves the existing per-period
        // entries as they are, but the grand total below is still read and saved.
        Map<AccumulatedPeriodType, SimpleStatisticResultDTO> dtoMap =
            accumulatedOrderDao.calculateAccumulatedOrder(customer, FulfillmentGroupItemDetailType.FULFILLED);

        if(MapUtils.isNotEmpty(dtoMap)) {
            Map<String, AccumulatedOrder> accumulatedOrders = customer.getAccumulatedOrders();
            // A null or empty map on the customer is replaced by a new HashMap, which is set back
            // on the customer after the loop.
            if(MapUtils.isEmpty(accumulatedOrders)) {
                accumulatedOrders = new HashMap<>();
            }

            // Entries are matched by getType of the period type, so an existing entity is updated
            // in place and a missing one is created through the DAO and linked to this customer
            // and period. Period types on the customer that are absent from the result keep their
            // old amount and count.
            for(Map.Entry<AccumulatedPeriodType, SimpleStatisticResultDTO> entry : dtoMap.entrySet()) {
                String key = entry.getKey().getType();
                AccumulatedOrder accumulatedOrder;
                if(accumulatedOrders.containsKey(key)) {
                    accumulatedOrder = accumulatedOrders.get(key);
                }else {
                    accumulatedOrder = accumulatedOrderDao.createAccumulatedOrder();
                    accumulatedOrder.setCustomer(customer);
                    accumulatedOrder.setAccumulatedPeriodType(entry.getKey());
                }
                accumulatedOrder.setAmount(new Money(entry.getValue().getAmount()));
                accumulatedOrder.setCount(entry.getValue().getCount());
                accumulatedOrders.put(key, accumulatedOrder);
            }
            customer.setAccumulatedOrders(accumulatedOrders);
        }

        // The grand total comes from its own DAO query and is not summed from the per-period map.
        SimpleStatisticResultDTO totalDTO =
            accumulatedOrderDao.getAccumulatedOrderTotal(customer, FulfillmentGroupItemDetailType.FULFILLED);
        BigDecimal total = totalDTO.getAmount();
        Integer totalCount = totalDTO.getCount();
        Money aggregateTotal = new Money(total);

        saveAccumulatedOrderStatistic(customer, aggregateTotal, totalCount);
        return customer;
    }

    /**
     * Repeats calculateAccumulatedOrder for COMPLETED items, writing into the confirm map and the
     * confirm total and count. It has no same-hour check and does not touch lastAggregatedAt.
     */
    protected Customer calculateAccumulatedOrderConfirm(Customer customer) {
        Map<AccumulatedPeriodType, SimpleStatisticResultDTO> dtoMap =
            accumulatedOrderDao.calculateAccumulatedOrder(customer, FulfillmentGroupItemDetailType.COMPLETED);

        if(MapUtils.isNotEmpty(dtoMap)) {
            Map<String, AccumulatedOrderConfirm> accumulatedOrderConfirms = customer.getAccumulatedOrderConfirms();
            if(MapUtils.isEmpty(accumulatedOrderConfirms)) {
                accumulatedOrderConfirms = new HashMap<>();
            }

            for(Map.Entry<AccumulatedPeriodType, SimpleStatisticResultDTO> entry : dtoMap.entrySet()) {
                String key = entry.getKey().getType();
                AccumulatedOrderConfirm confirm;
                if(accumulatedOrderConfirms.containsKey(key)) {
                    confirm = accumulatedOrderConfirms.get(key);
                }else {
                    confirm = accumulatedOrderDao.createAccumulatedOrderConfirm();
                    confirm.setCustomer(customer);
                    confirm.setAccumulatedPeriodType(entry.getKey());
                }
                confirm.setAmount(new Money(entry.getValue().getAmount()));
                confirm.setCount(entry.getValue().getCount());
                accumulatedOrderConfirms.put(key, confirm);
            }
            customer.setAccumulatedOrderConfirms(accumulatedOrderConfirms);
        }

        SimpleStatisticResultDTO totalDTO =
            accumulatedOrderDao.getAccumulatedOrderTotal(customer, FulfillmentGroupItemDetailType.COMPLETED);
        BigDecimal total = totalDTO.getAmount();
        Integer totalCount = totalDTO.getCount();
        Money aggregateTotal = new Money(total);

        saveAccumulatedOrderConfirmStatistic(customer, aggregateTotal, totalCount);
        return customer;
    }

    /**
     * Writes the fulfilled total and count and stamps lastAggregatedAt, which is the value the
     * same-hour check in calculateAccumulatedOrder reads on the next call, then saves the
     * customer.
     */
    protected Customer saveAccumulatedOrderStatistic(Customer customer, Money total, Integer count) {
        if (customer.getAccumulatedOrderTotal() == null) {
            customer.setAccumulatedOrderTotal(BigDecimal.ZERO);
        }

        customer.setAccumulatedOrderTotal(total.getAmount());
        customer.setAccumulatedOrderCount(count);
        customer.setLastAggregatedAt(LocalDateTime.now());
        customer = customerService.saveCustomer(customer);

        return customer;
    }

    /**
     * Counterpart for completed items. It leaves lastAggregatedAt alone, so only the fulfilled
     * pass and the zero-order shortcut move that timestamp.
     */
    protected Customer saveAccumulatedOrderConfirmStatistic(Customer customer, Money total, Integer count) {
        if (customer.getAccumulatedOrderConfirmTotal() == null) {
            customer.setAccumulatedOrderConfirmTotal(BigDecimal.ZERO);
        }

        customer.setAccumulatedOrderConfirmTotal(total.getAmount());
        customer.setAccumulatedOrderConfirmCount(count);
        customer = customerService.saveCustomer(customer);

        return customer;
    }
}
