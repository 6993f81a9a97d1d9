/*
 * Defines the product sort choices for a category page. Each choice carries, on top of the
 * EnumType labels, a sortQuery string made of a field name and a direction. The order values are
 * spaced out (1, 100, 200, 1000, 2000) rather than consecutive.
 */
package io.lanrara.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Category 페이지 상품 정렬 타입
 */
public class CategorySortType extends EnumType<CategorySortType> {

    /**
     * 최신 상품 등록 순
     */
    public static final CategorySortType RECENT = new CategorySortType(1, "RECENT", "Recent added", "신상품 순", "global.type.category.sort.type.recent", "availableAt desc");

    /**
     * 가격 높은 순
     */
    public static final CategorySortType PRICE_DESC = new CategorySortType(100, "PRICE_DESC", "Price(Desc)", "가격 높은 순", "global.type.category.sort.type.price.desc", "price desc");

    /**
     * 가격 낮은 순
     */
    public static final CategorySortType PRICE_ASC = new CategorySortType(200, "PRICE_ASC", "Price(Asc)", "가격 낮은 순", "global.type.category.sort.type.price.asc", "price asc");

    /**
     * 리뷰 많은 순
     */
    public static final CategorySortType REVIEW = new CategorySortType(1000, "REVIEW", "Most reviewed", "리뷰 많은 순", "global.type.category.sort.type.review", "review desc");

    /**
     * 평점 높은 순
     */
    public static final CategorySortType RECOMMEND = new CategorySortType(2000, "RECOMMEND", "Most recommended", "평점 높은 순", "global.type.category.sort.type.recommend", "recommend desc");

    /**
     * Holds a field and a direction separated by a space, for example "price desc" or "availableAt
     * desc". It is returned unchanged by getSortQuery.
     */
    protected String sortQuery;

    /**
     * Unlike the shared EnumType fields, sortQuery is the one value this subclass adds.
     */
    public CategorySortType(int order, String type, String friendlyType, String description, String messageKey, String sortQuery) {
        super(order, type, friendlyType, description, messageKey);
        this.sortQuery = sortQuery;
    }

    public String getSortQuery() {
        return sortQuery;
    }
}
