/*
 * Reads and writes the review module's JPA entities (reviews, their comments, feedback votes,
 * field values, assets, configs and per-product summaries) through the injected
 * PlatformEntityManager. It also works out which delivered order items a customer has not reviewed
 * yet. Create, save, remove and id lookups delegate straight to that manager. The other query
 * methods build a Criteria query against an Impl entity class, collect predicates in a list and
 * apply them with a single where call. Each of those queries is marked cacheable in the shared
 * rcmReviewQueryElements region, and paged ones hand the finished TypedQuery to
 * QueryHelper.addPaging as the last step.
 */
package io.lanrara.core.review.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.CheckoutOrderImpl;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewAssetImpl;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewCommentImpl;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewConfigImpl;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewFeedbackImpl;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldImpl;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewFieldValueImpl;
import io.lanrara.core.review.domain.ReviewImpl;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.domain.ReviewSummaryImpl;
import io.lanrara.core.review.dto.ReviewSummaryCalculateDTO;
import io.lanrara.core.review.service.type.ReviewStatusType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.BundleOrderItemImpl;
import org.dalnovan.core.order.domain.DiscreteOrderItemImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.hibernate.jpa.QueryHints;
import org.springframework.stereotype.Repository;

@Repository("rcmReviewDao")
public class ReviewDaoImpl implements ReviewDao {

    /**
     * Persistence entry point for every method here: criteria building, find, create, save, remove
     * and version-code lookups all go through it.
     */
    @Resource(name="platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Used only by getReviewableOrderItems, to load the product so it can tell a ProductBundle
     * from any other product.
     */
    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public Review findReviewById(Long id) {
        // The lookup uses the concrete ReviewImpl class because the Review interface is not the
        // mapped entity type.
        return em.find(ReviewImpl.class, id);
    }

    @Override
    public List<Review> getReviews(Long productId, Paging paging) {
        // Public product listings are limited to approved reviews through the approveOnly flag.
        return getReviews(productId,null,null,paging,true);
    }

    @Override
    public List<Review> getReviews(ReviewSummary reviewSummary, Paging paging) {
        return getReviews(null,reviewSummary,null,paging,true);
    }

    @Override
    public List<Review> getReviews(Customer customer, Paging paging) {
        // A customer's own listing passes approveOnly false, so it includes reviews of every
        // status, not just approved ones.
        return getReviews(null, null, customer, paging, false);
    }

    /**
     * Shared query behind the three public getReviews overloads; paging is dereferenced directly,
     * so it must not be null here.
     */
    protected List<Review> getReviews(Long productId, ReviewSummary reviewSummary, Customer customer, Paging paging, boolean approveOnly){
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Review> criteria = builder.createQuery(Review.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // Only one owner filter is applied, checked in this order: product, then summary, then
        // customer. For example, productId 5 together with a customer filters on product 5 alone.
        // If all three are null, no owner filter is added.
        if(productId!=null){
            predicates.add(builder.equal(root.get("productId"),productId));
        }else if(reviewSummary!=null){
            predicates.add(builder.equal(root.get("reviewSummary").get("id"),reviewSummary.getId()));
        }else if(customer!=null){
            predicates.add(builder.equal(root.get("customer").get("id"),customer.getId()));
        }
        if(approveOnly){
            // Compares the stored status with the APPROVED type code, so reviews in any other
            // status are dropped.
            predicates.add(builder.equal(root.get("reviewStatusType"), ReviewStatusType.APPROVED.getType()));
        }
        // Search fields from the paging's search condition become extra predicates; a missing
        // search condition passes null to the helper.
        predicates.addAll(QueryHelper.addSubQueryCondition(builder,root,
                paging.getSearchCondition()==null?null:paging.getSearchCondition().getSearchFields()));
        // Ordering is built before the where clause and the helper's return value replaces
        // criteria; id is passed alongside the paging's sort field.
        criteria = QueryHelper.setOrderStatement(builder, criteria,root,"id",QueryHelper.getSortFieldFromPaging(paging), false);
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<Review> query = em.createQuery(criteria);
        // Results are eligible for Hibernate's query cache, so repeated identical reads can be
        // answered from the rcmReviewQueryElements region.
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");

        // Paging is applied to the typed query after the hints, so the cached result is the paged
        // slice.
        query = QueryHelper.addPaging(query,paging);

        return query.getResultList();
    }

    @Override
    public Review createReview() {
        return em.create(Review.class);
    }

    @Override
    public Review save(Review review, boolean flush) {
        return em.save(review,flush);
    }

    @Override
    public void remove(Review review) {
        em.remove(review);
    }

    @Override
    public ReviewSummary createReviewSummary() {
        return em.create(ReviewSummary.class);
    }

    @Override
    public ReviewSummary saveReviewSummary(ReviewSummary reviewSummary) {
        return em.save(reviewSummary, true);
    }

    @Override
    public List<ReviewComment> getReviewComments(Long reviewId,Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewComment> criteria = builder.createQuery(ReviewComment.class);
        Root<ReviewCommentImpl> root = criteria.from(ReviewCommentImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // Comments are always scoped to a single review through its id.
        predicates.add(builder.equal(root.get("review").get("id"),reviewId));

        criteria.where(predicates.toArray(new Predicate[0]));

        // A descending id sort lists the newest comments first, so page one holds the latest.
        criteria.orderBy(builder.desc(root.get("id")));

        TypedQuery<ReviewComment> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");

        query = QueryHelper.addPaging(query,paging);

        return query.getResultList();
    }

    @Override
    public ReviewComment saveReviewComment(ReviewComment comment) {
        return em.save(comment, true);
    }

    @Override
    public void removeReviewComment(ReviewComment comment) {
        em.remove(comment);
    }

    @Override
    public List<ReviewConfig> getAvailableReviewConfigs() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewConfig> criteria = builder.createQuery(ReviewConfig.class);
        Root<ReviewConfigImpl> root = criteria.from(ReviewConfigImpl.class);
        criteria.select(root);

        TypedQuery<ReviewConfig> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");

        return query.getResultList();
    }

    @Override
    public String getConfigVersionCode(Long reviewConfigId) {
        // Delegates to the manager's version-code lookup for the ReviewConfigImpl row with this
        // id.
        return em.getVersionCode(ReviewConfigImpl.class,reviewConfigId);
    }

    @Override
    public ReviewConfig findReviewConfigById(Long reviewConfigId) {
        return em.find(ReviewConfigImpl.class, reviewConfigId);
    }

    @Override
    public String getReviewVersionCode(Long reviewId) {
        return em.getVersionCode(ReviewImpl.class,reviewId);
    }

    @Override
    public ReviewSummaryCalculateDTO getReviewSummaryCalculateDTO(ReviewSummary reviewSummary, boolean approvedOnly) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewSummaryCalculateDTO> criteria = builder.createQuery(ReviewSummaryCalculateDTO.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        // JPA builds the DTO from a constructor that takes the review count as Integer and the sum
        // of rateScore. For example, three matching reviews scoring 4, 5 and 3 give count 3 and
        // sum 12. With no matching rows the count is 0 and the sum is null.
        criteria.multiselect(builder.count(root.get("id")).as(Integer.class),builder.sum(root.get("rateScore")));
        List<Predicate> predicates = new ArrayList<>();

        // reviewSummary must be non-null because its id is read directly; the aggregate covers
        // only that summary's reviews.
        predicates.add(builder.equal(root.get("reviewSummary").get("id"),reviewSummary.getId()));
        // When approvedOnly is false, reviews of every status contribute to the count and the sum.
        if(approvedOnly){
            predicates.add(builder.equal(root.get("reviewStatusType"), ReviewStatusType.APPROVED.getType()));
        }

        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewSummaryCalculateDTO> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");

        // Without a group by, the aggregate returns a single row, which is taken from the result
        // list.
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public Integer getCommentCount(Long reviewId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewCommentImpl> root = criteria.from(ReviewCommentImpl.class);
        criteria.select(builder.count(root));
        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("review").get("id"), reviewId));
        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));
        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");
        // A count query yields one row; the null guard maps a missing value to 0, and intValue
        // narrows the Long to Integer.
        Long result = query.getSingleResult();
        return result == null ? 0 : result.intValue();
    }

    @Override
    public ReviewComment findReviewCommentById(Long reviewCommentId) {
        return em.find(ReviewCommentImpl.class,reviewCommentId);
    }

    @Override
    public ReviewFeedback findReviewFeedback(Review review, Customer customer) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewFeedback> criteria = builder.createQuery(ReviewFeedback.class);
        Root<ReviewFeedbackImpl> root = criteria.from(ReviewFeedbackImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // Both review and customer must be non-null because their ids are read; the pair
        // identifies one customer's vote on one review.
        predicates.add(builder.equal(root.get("review").get("id"), review.getId()));
        predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));
        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<ReviewFeedback> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");
        // The first matching feedback is returned from the list, rather than through
        // getSingleResult, which throws when no row matches.
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public void removeReviewFeedback(ReviewFeedback feedback) {
        em.remove(feedback);
    }

    @Override
    public ReviewFeedback saveReviewFeedback(ReviewFeedback feedback) {
        return em.save(feedback, true);
    }

    @Override
    public Integer getReviewFeedbackCount(Long reviewId, boolean helpful) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewFeedbackImpl> root = criteria.from(ReviewFeedbackImpl.class);
        criteria.select(builder.count(root));
        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("review").get("id"), reviewId));
        // The helpful flag picks which votes are counted. For example, a review with 7 helpful and
        // 2 unhelpful votes gives 7 for true and 2 for false.
        restrictions.add(builder.equal(root.get("helpful"), helpful));
        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));
        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");
        Long result = query.getSingleResult();
        return result == null ? 0 : result.intValue();
    }

    @Override
    public ReviewComment createReviewComment() {
        return em.create(ReviewComment.class);
    }

    @Override
    public ReviewFeedback createReviewFeedback() {
        return em.create(ReviewFeedback.class);
    }

    @Override
    public ReviewSummary findReviewSummary(Long productId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewSummary> criteria = builder.createQuery(ReviewSummary.class);
        Root<ReviewSummaryImpl> root = criteria.from(ReviewSummaryImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // The summary is matched through its product association's id, not through a plain
        // productId column.
        predicates.add(builder.equal(root.get("product").get("id"), productId));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewSummary> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public ReviewFieldValue createReviewFieldValue() {
        return em.create(ReviewFieldValue.class);
    }

    @Override
    public ReviewField findReviewFieldById(Long id) {
        return em.find(ReviewFieldImpl.class, id);
    }

    @Override
    public ReviewAsset createReviewAsset() {
        return em.create(ReviewAsset.class);
    }

    @Override
    public ReviewFieldValue findReviewFieldValue(Review review, ReviewField reviewField) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewFieldValue> criteria = builder.createQuery(ReviewFieldValue.class);
        Root<ReviewFieldValueImpl> root = criteria.from(ReviewFieldValueImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("review").get("id"), review.getId()));
        // Both the review and the field must be non-null; together they identify a single stored
        // answer.
        predicates.add(builder.equal(root.get("reviewField").get("id"), reviewField.getId()));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewFieldValue> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public ReviewAsset getReviewAsset(Review review, String assetUrl) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewAsset> criteria = builder.createQuery(ReviewAsset.class);
        Root<ReviewAssetImpl> root = criteria.from(ReviewAssetImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("review").get("id"), review.getId()));
        // The asset URL must match exactly, with no normalisation.
        predicates.add(builder.equal(root.get("url"), assetUrl));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewAsset> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public void removeReviewAsset(ReviewAsset asset) {
        em.remove(asset);
    }

    @Override
    public ReviewAsset findReviewAsset(Long reviewAssetId) {
        return em.find(ReviewAssetImpl.class, reviewAssetId);
    }

    @Override
    public Review findReview(Long customerId, Long productId,Long orderItemId, boolean afterReview) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Review> criteria = builder.createQuery(Review.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // The customer filter is always applied; the order item and product filters below are
        // added only when their ids are given.
        predicates.add(builder.equal(root.get("customer").get("id"),customerId));

        if(orderItemId!=null){
            predicates.add(builder.equal(root.get("orderItem").get("id"),orderItemId ));
        }
        if(productId!=null){
            predicates.add(builder.equal(root.get("productId"),productId));
        }

        // A true flag matches only rows explicitly set to true.
        if(afterReview){
            predicates.add(builder.equal(root.get("afterReview"), true));
        }else{
            // Otherwise a null afterReview counts the same as false, so older rows without the
            // flag still match a non-after lookup.
            predicates.add(builder.or(
                    builder.isNull(root.get("afterReview")),
                    builder.equal(root.get("afterReview"),false)));
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Review> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");
        // The first match is returned, so callers should pass enough filters to single out one
        // review.
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public List<OrderItem> getReviewableOrderItems(Customer customer, Long productId) {
        Product product = null;
        // A productId that resolves to no product returns null rather than an empty list, so
        // callers have to handle both outcomes.
        if (productId != null) {
            product = catalogService.findProductById(productId);
            if (product == null) {
                return null;
            }
        }
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OrderItem> criteria = builder.createQuery(OrderItem.class);
        // The query starts at fulfillment group items so their status and detail rows can be
        // checked, and then returns the joined order item.
        Root<FulfillmentGroupItemImpl> root = criteria.from(FulfillmentGroupItemImpl.class);
        Join orderItem = root.join("orderItem", JoinType.INNER);
        List<Predicate> predicates = new ArrayList<>();
        if (product != null) {
            Path orderItemPath;
            // treat narrows the join to the order item subtype that has the product attribute. A
            // ProductBundle is matched through BundleOrderItemImpl, and any other product through
            // DiscreteOrderItemImpl, so items of the other subtype never match.
            if (product instanceof ProductBundle) {
                orderItemPath = builder.treat(orderItem, BundleOrderItemImpl.class);
            } else {
                orderItemPath = builder.treat(orderItem, DiscreteOrderItemImpl.class);
            }
            predicates.add(builder.equal(orderItemPath.get("product").get("id"), productId));
        }
        // These joins default to inner joins, so items without detail rows, a fulfillment group or
        // an order are left out.
        Join fgiDetail = root.join("fulfillmentGroupItemDetails");
        Join fg = root.join("fulfillmentGroup");
        Join order = fg.join("order");
        // The order is narrowed to CheckoutOrderImpl so that its status attribute can be filtered
        // on.
        Path orderPath = builder.treat(order, CheckoutOrderImpl.class);

        // At least one detail row of the item must be fulfilled or completed.
        predicates.add(fgiDetail.get("fulfillmentGroupItemDetailType").in(
                FulfillmentGroupItemDetailType.FULFILLED.getType(),
                FulfillmentGroupItemDetailType.COMPLETED.getType()
        ));

        // Both the group and the individual group item must have reached fulfilled, delivered or
        // completed.
        predicates.add(fg.get("status").in(
                FulfillmentGroupStatusType.FULFILLED.getType(),
                FulfillmentGroupStatusType.DELIVERED.getType(),
                FulfillmentGroupStatusType.COMPLETED.getType()
        ));
        predicates.add(root.get("status").in(
                FulfillmentGroupStatusType.FULFILLED.getType(),
                FulfillmentGroupStatusType.DELIVERED.getType(),
                FulfillmentGroupStatusType.COMPLETED.getType()
        ));

        // Only submitted orders count, and only orders that belong to this customer.
        predicates.add(builder.equal(orderPath.get("status"), OrderStatusType.SUBMITTED.getType()));
        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));


        // exclude order items the customer has already reviewed
        Subquery subQuery = criteria.subquery(Long.class);
        // The subquery collects the ids of every order item this customer has reviewed, whatever
        // the review's status or afterReview flag.
        Root subRoot = subQuery.from(ReviewImpl.class);
        subQuery.select(subRoot.get("orderItem").get("id"));
        subQuery.where(builder.equal(subRoot.get("customer").get("id"),customer.getId()));

        // The NOT IN test removes those ids, so each order item can be offered for review only
        // until a review for it exists.
        predicates.add(orderItem.get("id").in(subQuery).not());


        criteria.where(predicates.toArray(new Predicate[0]));
        criteria.select(orderItem);
        // distinct is needed because the detail join returns one row per matching detail. For
        // example, an item with two fulfilled detail rows would otherwise appear twice.
        criteria.distinct(true);
        TypedQuery<OrderItem> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");
        return query.getResultList();
    }

    @Override
    public Integer getReviewTotalCountByProductId(Long productId, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(builder.count(root.get("id")));
        List<Predicate> predicates = new ArrayList<>();
        // A null productId drops the product filter, so approved reviews across all products are
        // counted.
        if(productId!=null){
            predicates.add(builder.equal(root.get("productId"),productId));
        }
        predicates.add(builder.equal(root.get("reviewStatusType"), ReviewStatusType.APPROVED.getType()));

        if (paging != null) {
            predicates.addAll(QueryHelper.addSubQueryCondition(builder, root,
                    paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields()));

        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");

        // The single count row is turned into 0 when null; otherwise it is narrowed to Integer.
        Long result = query.getSingleResult();
        if (result == null) {
            return 0;
        }else{
            return result.intValue();
        }
    }

    @Override
    public Integer getReviewTotalCountByCustomer(Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(builder.count(root.get("id")));
        List<Predicate> predicates = new ArrayList<>();
        // A null customer drops the owner filter, so every review is counted.
        if(customer!=null){
            predicates.add(builder.equal(root.get("customer").get("id"),customer.getId()));
        }

        if (paging != null) {
            predicates.addAll(QueryHelper.addSubQueryCondition(builder, root,
                    paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields()));
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");

        Long result = query.getSingleResult();
        if (result == null) {
            return 0;
        }else{
            return result.intValue();
        }
    }

    @Override
    public Review findReviewByExternalId(String externalId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Review> criteria = builder.createQuery(Review.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("externalId"),externalId));
        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Review> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }
}
