/*
 * Builds a serializable reward event that carries the event type, the customer, a payload entity,
 * an optional alias and a map of named values for MVEL rule evaluation, through one static factory
 * per event kind. raise() first asks the template cache for templates registered under the event's
 * type and alias, and only if some exist hands the event to the process service bean, which it
 * resolves lazily from the Spring context. Callers can add more MVEL values with addMvelParameter
 * before calling raise, because the rules read the map while the event is processed.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.review.dto.ReviewApproveDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateErrorType;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateException;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class RewardTemplateEvent<T extends Serializable> implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(RewardTemplateEvent.class);
    /**
     * Filled on first use by getRewardTemplateProcessService and reused by later calls.
     */
    private RewardTemplateProcessService rewardTemplateProcessService;

    protected RewardTemplateType rewardTemplateType;
    protected Customer customer;
    protected T entity;
    /**
     * Set only through withAlias, which only customEvent calls; the other factories leave it null,
     * so their cache key is the type paired with a null alias.
     */
    protected String alias;
    protected Map<String, Object> mvelParameters;

    private RewardTemplateEvent(RewardTemplateType rewardTemplateType, Customer customer, String attributeName, T entity) {
        this.rewardTemplateType = rewardTemplateType;
        this.entity = entity;
        this.customer = customer;
        // The customer is always exposed to rules as "customer". The entity is added under
        // attributeName unless that name is "customer", so the customer-based factories, whose
        // entity is the customer itself, produce a one-entry map, and a custom event named
        // "customer" keeps the customer rather than its entity.
        mvelParameters = new HashMap<>();
        addMvelParameter("customer", customer);
        if (!StringUtils.equals(attributeName, "customer")) {
            addMvelParameter(attributeName, entity);
        }
    }

    public static RewardTemplateEvent<Customer> customerRankChanged(Customer customer) {
        RewardTemplateEvent event = new RewardTemplateEvent(RewardTemplateType.CUSTOMER_RANK, customer, "customer", customer);
        return event;
    }

    public static RewardTemplateEvent<Customer>  orderConfirmed(Customer customer) {
        RewardTemplateEvent event = new RewardTemplateEvent<>(RewardTemplateType.ORDER_CONFIRMED, customer, "customer", customer);
        return event;
    }

    public static RewardTemplateEvent<ReviewApproveDTO> reviewApproved(Customer customer, ReviewApproveDTO reviewApproveDTO) {
        RewardTemplateEvent event = new RewardTemplateEvent<>(RewardTemplateType.REVIEW_SUBMITTED, customer, "review", reviewApproveDTO);
        return event;
    }

    public static RewardTemplateEvent<Serializable> customEvent(String alias, String attributeName, Customer customer, Serializable entity) {
        RewardTemplateEvent event = new RewardTemplateEvent(RewardTemplateType.CUSTOM, customer, attributeName, entity).withAlias(alias);
        return event;
    }

    public void raise() {
        // An empty or missing template list for this type and alias ends the call without touching
        // the process service.
        List<RewardTemplateDTO> rewardTemplateDTOS = RewardTemplateEventHolder.getCachedRewardTemplateRegisterType(rewardTemplateType, alias);
         if(CollectionUtils.isNotEmpty(rewardTemplateDTOS)) {
             try {
                 getRewardTemplateProcessService().processReward(this);
             } catch (RewardTemplateException e) {
                 log.warn(ExceptionUtil.printException(e));
             }
         }
    }

    /**
     * Puts the value under the given name, replacing any earlier value of that name, and returns
     * this event for chaining.
     */
    public RewardTemplateEvent addMvelParameter(String attributeName, Object param)  {
        mvelParameters.put(attributeName, param);
        return this;
    }

    protected RewardTemplateEvent<T> withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    protected RewardTemplateProcessService getRewardTemplateProcessService() throws RewardTemplateException {
        if (rewardTemplateProcessService != null) {
            return rewardTemplateProcessService;
        }
        try {
            rewardTemplateProcessService = (RewardTemplateProcessService) ApplicationContextHolder.getApplicationContext().getBean("rcmRewardTemplateProcessService");
            return rewardTemplateProcessService;
        } catch (NoSuchBeanDefinitionException e) {
            throw new RewardTemplateException(RewardTemplateErrorType.NO_REWARD_TEMPLATE_PROCESS_SERVICE, this);
        }
    }

    public RewardTemplateType getRewardTemplateType() {
        return rewardTemplateType;
    }

    public Customer getCustomer() {
        return customer;
    }

    public T getEntity() {
        return entity;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, Object> getMvelParameters() {
        return mvelParameters;
    }

}
