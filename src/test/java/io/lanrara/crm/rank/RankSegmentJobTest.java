/*
 * Checks rank and segment handling for one customer at a time. Each rank or segment rule starts
 * with "customer.id == <id> &&", so it can only match the customer it was built for. Orders are
 * placed and taken through the request, approve and fulfill steps for each fulfillment group. Then
 * customerStatisticService.calculateCustomerRank aggregates the customer's totals and grants
 * ranks. The results are read through the customer service, the rank service's history and cached
 * rank, the segment service's reward rates and CustomerUtil.resolveCustomer. Ranks, rewards and
 * segments are each saved in their own transaction through the platform entity manager.
 */
package io.lanrara.crm.rank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.statistic.service.CustomerStatisticService;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardXref;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;
import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.crm.rank.service.exception.CustomerRankErrorType;
import io.lanrara.crm.rank.service.exception.CustomerRankException;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.type.RewardType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentRuleXref;
import io.lanrara.crm.segment.service.CustomerSegmentService;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.service.CustomerUtil;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A customer's accumulated orders give a rank with its reward and history; segments match
 * and give the reward rate; resolving the customer fills rank and segment through the handlers.
 */
@SpringBootTest(classes = LanraraApplication.class)
class RankSegmentJobTest {

    @Resource(name = "rcmCustomerStatisticService")
    private CustomerStatisticService customerStatisticService;

    @Resource(name = "rcmCustomerRankService")
    private CustomerRankService customerRankService;

    @Resource(name = "rcmCustomerSegmentService")
    private CustomerSegmentService customerSegmentService;

    @Resource(name = "blCustomerService")
    private CustomerService customerService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource
    private ShopFixture shop;

    @Resource(name = "rcmCartService")
    private CartService cartService;

    @Resource(name = "rcmFulfillmentService")
    private FulfillmentService fulfillmentService;

    /**
     * A fulfilled order of several lines is accumulated at the sum of its lines (rows stored per
     * period), the rank whose rule that sum meets is granted with a history and its reward queued;
     * the segment matches with its reward rate, and resolving the customer adds both; a second
     * order is added to the total once the hour of the last calculation is over.
     */
    @Test
    void accumulatedOrdersGiveRankAndSegment() throws Exception {
        // The cart starts with two units each of skus at 12.50 and 30.00. Three units of a third
        // sku at 7.00 are then added through the cart service.
        Customer customer = shop.customer();
        Order cart = shop.cartWith(customer, 2, shop.skuInStock("12.50", 5), shop.skuInStock("30.00", 5));
        Sku third = shop.skuInStock("7.00", 5);
        shop.request(() -> cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId())
                .withProductId(third.getProduct().getId()).withSkuId(third.getId()).withQuantity(3)));
        // each sku is stocked at its own location, so each line comes in its own group
        fulfill(shop.placeOrder(cart, PaymentType.CREDIT_CARD).getOrder());
        // The reward assigns 200 of customer credit. It is linked to the rank so that granting the
        // rank records a reward history.
        Reward reward = creditReward();
        // 2 x 12.50 + 2 x 30.00 + 3 x 7.00
        CustomerRank rank = rank(customer, "customer.accumulatedOrderTotal >= 106", reward);
        CustomerSegment segment = segment(customer, 7);

        // The calculation runs for this customer only, with null as the second argument.
        customerStatisticService.calculateCustomerRank(customer.getId(), null);

        shop.request(() -> {
            Customer stored = customerService.readCustomerById(customer.getId());
            // compareTo is used rather than equals because BigDecimal equals also compares scale.
            // For example, 106 and 106.00 are equal only under compareTo.
            assertEquals(0, new BigDecimal("106").compareTo(stored.getAccumulatedOrderTotal()));
            // The stored period row under "ONE_MONTH" must hold the same 106. Its count is 7, the
            // number of units: 2 + 2 + 3.
            AccumulatedOrder month = stored.getAccumulatedOrders().get("ONE_MONTH");
            assertEquals(0, new BigDecimal("106").compareTo(month.getAmount().getAmount()));
            assertEquals(7, month.getCount());
            CustomerRankHistory history = customerRankService.getCustomerRankHistory(customer.getId(), null);
            assertEquals(rank.getId(), history.getCustomerRank().getId());
            // The granted rank must stay valid for more than 27 days from now.
            assertTrue(history.getAvailableUntil().isAfter(LocalDateTime.now().plusDays(27)));
            // The first reward history row of the granted rank refers to the reward made above.
            assertEquals(reward.getId(), history.getCustomerRankRewardHistories().get(0).getRewardId());
            return null;
        });
        assertEquals(rank.getAlias(), customerRankService.getCachedCustomerRank(customer.getId()).getAlias());
        // The segment's rate 7 must be among the reward rates for this customer.
        assertTrue(customerSegmentService.getRewardRate(customer, null).contains(7));

        // Resolving the customer fills in its rank aliases and segment codes.
        Customer resolved = CustomerUtil.resolveCustomer(customer);
        assertTrue(resolved.getCustomerRanks().contains(rank.getAlias()));
        assertTrue(resolved.getCustomerSegments().contains(segment.getCode()));

        // a second order (3 x 33.33) fulfilled within the hour is taken in by the first calculation
        // after that hour
        Order second = shop.placeOrder(shop.cartWith(customer, 3, shop.skuInStock("33.33", 5)), PaymentType.CREDIT_CARD).getOrder();
        fulfill(second);
        // This calculation runs right after the second order, and its total is not checked.
        customerStatisticService.calculateCustomerRank(customer.getId(), null);
        shop.inTransaction(() -> {
            Customer stored = customerService.readCustomerById(customer.getId());
            // Moving the last aggregation time back one hour has the same effect as the hour
            // passing, so the next calculation takes in the second order.
            stored.setLastAggregatedAt(stored.getLastAggregatedAt().minusHours(1));
            return customerService.saveCustomer(stored);
        });
        customerStatisticService.calculateCustomerRank(customer.getId(), null);
        // 106 plus 3 x 33.33 = 99.99 gives 205.99.
        assertEquals(0, new BigDecimal("205.99").compareTo(customerService.readCustomerById(customer.getId()).getAccumulatedOrderTotal()));
    }

    /**
     * An archived segment no longer matches, so its reward rate is no longer given; the customer's
     * other segment still gives its rate.
     */
    @Test
    void archivedSegmentGivesNoRewardRate() throws Exception {
        Customer customer = shop.customer();
        // Both segments match this customer. Only the one with rate 9 is archived, so rate 3 must
        // survive.
        segment(customer, 3);
        CustomerSegment archived = segment(customer, 9);
        assertTrue(customerSegmentService.getRewardRate(customer, null).contains(9));

        shop.inTransaction(() -> {
            // The archived flag is saved in its own transaction before the rates are read again.
            archived.setArchived(true);
            return em.save(archived, true);
        });
        List<Integer> rates = customerSegmentService.getRewardRate(customer, null);
        assertTrue(rates.contains(3));
        assertFalse(rates.contains(9));
    }

    private void fulfill(Order order) throws Exception {
        // Each fulfillment group goes through REQUEST, APPROVE and FULFILL in that order, each
        // step in its own shop request.
        for (FulfillmentGroup group : order.getFulfillmentGroups()) {
            for (FulfillmentWorkflowType step : new FulfillmentWorkflowType[] { FulfillmentWorkflowType.REQUEST,
                    FulfillmentWorkflowType.APPROVE, FulfillmentWorkflowType.FULFILL }) {
                shop.request(() -> fulfillmentService.performFulfillmentProcess(group.getId(), step));
            }
        }
    }

    /**
     * Rules: a rank whose rule the customer misses is not granted; granting another rank ends the
     * current one and renews the cached rank; an unknown rank is refused.
     */
    @Test
    void rankRulesAndGrantReplaceAndRefuse() throws Exception {
        Customer customer = shop.customer();
        // With a threshold of 1,000,000 the fresh customer cannot qualify, so the calculation
        // leaves no rank history.
        CustomerRank unreachable = rank(customer, "customer.accumulatedOrderTotal >= 1000000", null);
        customerStatisticService.calculateCustomerRank(customer.getId(), null);
        assertEquals(null, customerRankService.getCustomerRankHistory(customer.getId(), null));

        // The rule ends in "&& false", so only the manual grant below can give this rank.
        CustomerRank first = rank(customer, "false", null);
        customerRankService.grantCustomerRankUsingAvailableDateTime(customer.getId(), first.getId(), null, null);
        assertEquals(first.getAlias(), customerRankService.getCachedCustomerRank(customer.getId()).getAlias());
        // Granting the other rank by hand must leave exactly one rank history current at this
        // moment, the new one. The cached rank must follow it.
        customerRankService.grantCustomerRankUsingAvailableDateTime(customer.getId(), unreachable.getId(), null, null);
        List<CustomerRankHistory> current = customerRankService.getCustomerRankHistories(customer.getId(), LocalDateTime.now());
        assertEquals(1, current.size());
        assertEquals(unreachable.getId(), current.get(0).getCustomerRank().getId());
        assertEquals(unreachable.getAlias(), customerRankService.getCachedCustomerRank(customer.getId()).getAlias());

        // The id -1 names no rank, so the grant throws. The error is compared by its type string.
        CustomerRankException error = assertThrows(CustomerRankException.class,
                () -> customerRankService.grantCustomerRankUsingAvailableDateTime(customer.getId(), -1L, null, null));
        assertEquals(CustomerRankErrorType.NO_CUSTOMER_RANK.getType(), error.getError().getType());
    }

    private Reward creditReward() {
        // The reward is saved in its own transaction under a unique name, which is also used as
        // its alias.
        return shop.inTransaction(() -> {
            Reward reward = em.create(Reward.class);
            reward.setName(ShopFixture.unique("rank-reward"));
            reward.setAlias(reward.getName());
            reward.setRewardType(RewardType.ASSIGN_CREDIT);
            reward.setCreditType(CreditType.CUSTOMER_CREDIT);
            reward.setCreditAmount(new Money(new BigDecimal("200")));
            return em.save(reward, true);
        });
    }

    /** An automatic rank for this customer only, with the rule and (if given) the reward. */
    private CustomerRank rank(Customer customer, String rule, Reward reward) {
        // The rank is automatic, with its name as its alias. Its single rule is stored under the
        // key "CUSTOMER".
        return shop.inTransaction(() -> {
            CustomerRank rank = em.create(CustomerRank.class);
            rank.setName(ShopFixture.unique("rank"));
            rank.setAlias(rank.getName());
            rank.setAutoRank(true);
            CustomerRankRuleXref xref = em.create(CustomerRankRuleXref.class);
            xref.setCustomerRank(rank);
            xref.setKey("CUSTOMER");
            // The rule is joined to a customer check. For customer id 42 and the rule "x" the
            // stored rule reads "customer.id == 42 && x".
            xref.getCustomerRankRule().setMatchRule("customer.id == " + customer.getId() + " && " + rule);
            rank.getCustomerRankRuleXrefs().put("CUSTOMER", xref);
            // With a null reward, no reward link is made, so granting the rank records no reward
            // history.
            if (reward != null) {
                CustomerRankRewardXref rewardXref = em.create(CustomerRankRewardXref.class);
                rewardXref.setCustomerRank(rank);
                rewardXref.setReward(reward);
                rank.getCustomerRankRewardXrefs().add(rewardXref);
            }
            return em.save(rank, true);
        });
    }

    /** An available segment with a reward rate, matching only this customer. */
    private CustomerSegment segment(Customer customer, int rewardRate) {
        // The segment is available from one day ago until one day ahead, with its reward rate
        // turned on and combinable. Its name adds the customer id to a unique name, and its code
        // repeats the name.
        return shop.inTransaction(() -> {
            CustomerSegment segment = em.create(CustomerSegment.class);
            segment.setName(ShopFixture.unique("segment") + "-" + customer.getId());
            segment.setCode(segment.getName());
            segment.setAvailableAt(LocalDateTime.now().minusDays(1));
            segment.setAvailableUntil(LocalDateTime.now().plusDays(1));
            segment.setRewardRateAble(true);
            segment.setRewardRate(rewardRate);
            segment.setRewardCombinable(true);
            CustomerSegmentRuleXref xref = em.create(CustomerSegmentRuleXref.class);
            xref.setCustomerSegment(segment);
            xref.setKey("CUSTOMER");
            // Unlike a rank rule, this rule checks only the customer id, so the segment matches as
            // long as it is available and not archived.
            xref.getCustomerSegmentRule().setMatchRule("customer.id == " + customer.getId());
            segment.getCustomerSegmentMatchRules().put("CUSTOMER", xref);
            return em.save(segment, true);
        });
    }
}
