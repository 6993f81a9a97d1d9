/*
 * Persists one offer that could apply to an order, linking the order, the offer and optionally a
 * customer-specific offer, plus display data and two flags. The estimated effect on the order is
 * kept as a bare decimal and turned into money only on read, using the linked order's currency, so
 * the order must be set before the estimate is read. The flags are stored as nullable Booleans:
 * the is-methods report null as false, while the get-methods return the stored value unchanged.
 * Every other accessor just reads or writes its field.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.CustomerOfferImpl;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance gives subclasses their own tables keyed to this one. Rows sit in a shared
 * second-level cache region with non-strict read-write concurrency, so a cached copy may briefly
 * lag a concurrent update.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_CANDIDATE_OFFER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
public class CandidateOfferImpl implements CandidateOffer{

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CandidateOffer", columnName = "CANDIDATE_OFFER_ID")
    protected Long id;

    /**
     * The order also supplies the currency that getEstimateAmount attaches to the stored amount.
     */
    @ManyToOne(targetEntity = OrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    @IndexField
    @Description(name = "Order ID", comment = "이 CandidateOffer 가 사용될 수 있는 Order")
    @AdminPresentation(excluded = true)
    protected Order order;

    @ManyToOne(targetEntity = OfferImpl.class)
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    @Description(name = "Offer ID", comment = "이 CandidateOffer 에 매핑된 Offer")
    @AdminPresentation(excluded = true)
    protected Offer offer;

    /**
     * No optional flag is set, so by the JPA default a candidate may carry an offer with no
     * customer-specific offer.
     */
    @ManyToOne(targetEntity = CustomerOfferImpl.class)
    @JoinColumn(name = "CUSTOMER_OFFER_ID")
    @IndexField
    @Description(name = "CustomerOffer ID", comment = "이 CandidateOffer 에 매핑된 CustomerOffer")
    @AdminPresentation(excluded = true)
    protected CustomerOffer customerOffer;

    @Column(name = "ASSIGN_OFFER_CODE")
    @Description(name = "AssignableOfferCode")
    protected String assignableOfferCode;

    @Column(name = "IS_CHOSEN")
    @Description(name = "선택 여부", comment = "CandidateOffer 는 주문서에서 노출되는 정보이며, 이를 고객이 명시적으로 선택할 때 사용된다. 고객이 선택했는지 여부를 chosen 으로 정의한다")
    protected Boolean chosen;

    @Column(name = "IS_BETTER")
    @Description(name = "더 나은 오퍼인지 여부", comment = "현재 주문에 반영된 것보다 더 나은 결과를 제공하는 오퍼인지 여부")
    protected Boolean betterOffer;

    /**
     * 부가적으로 이 {@link io.lanrara.core.offer.domain.CandidateOffer} 가 실시간으로 적용될 경우 어느정도의 영향을 {@link Order} 에 미치는지 파악하기 위한 정보
     */
    @Column(name = "ESTIMATE_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal estimateAmount;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "IMAGE_URL")
    protected String imageUrl;

    /**
     * Rebuilds money from the stored decimal and the order's currency through MoneyUtil. If order
     * is null, the order.getCurrency() call throws a NullPointerException before MoneyUtil is
     * reached. For example, a stored 3000 read under an order in KRW yields 3000 KRW; if the
     * order's currency later changes, the same stored number is reported in the new currency.
     */
    @Override
    public Money getEstimateAmount() {
        return MoneyUtil.getMoney(estimateAmount, order.getCurrency());
    }

    /**
     * Keeps only the amount and drops the argument's currency, so a value set in one currency is
     * read back in whatever currency the order has; null clears the column.
     */
    @Override
    public void setEstimateAmount(Money estimateAmount) {
        this.estimateAmount = estimateAmount == null ? null : estimateAmount.getAmount();
    }

    /**
     * Treats an unset flag as not chosen, so callers never get null here; getChosen gives the raw
     * value when null must be told apart from false.
     */
    @Override
    public Boolean isChosen() {
        return BooleanUtils.toBooleanDefaultIfNull(chosen,false);
    }

    /**
     * Same null-to-false rule as isChosen; getBetterOffer returns the raw value.
     */
    @Override
    public Boolean isBetterOffer() {
        return BooleanUtils.toBooleanDefaultIfNull(betterOffer,false);
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Order getOrder() {
        return this.order;
    }

    @Override
    public Offer getOffer() {
        return this.offer;
    }

    @Override
    public CustomerOffer getCustomerOffer() {
        return this.customerOffer;
    }

    @Override
    public String getAssignableOfferCode() {
        return this.assignableOfferCode;
    }

    public Boolean getChosen() {
        return this.chosen;
    }

    public Boolean getBetterOffer() {
        return this.betterOffer;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setOrder(final Order order) {
        this.order = order;
    }

    @Override
    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public void setCustomerOffer(final CustomerOffer customerOffer) {
        this.customerOffer = customerOffer;
    }

    @Override
    public void setAssignableOfferCode(final String assignableOfferCode) {
        this.assignableOfferCode = assignableOfferCode;
    }

    @Override
    public void setChosen(final Boolean chosen) {
        this.chosen = chosen;
    }

    @Override
    public void setBetterOffer(final Boolean betterOffer) {
        this.betterOffer = betterOffer;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
