/*
 * Names the three ways a popular word gets registered: by an admin, from search counting, or from
 * a product name. They have orders 1 to 3, and each has a message key for display.
 */
package io.lanrara.core.search.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 인기 검색어 등록 경로
 */
public class PopularWordRegisterType extends EnumType<PopularWordRegisterType> {

    /**
     * 관리자 등록
     */
    public static final PopularWordRegisterType ADMIN = new PopularWordRegisterType(1, "ADMIN", "Admin", "관리자 등록", "global.type.popular.word.register.type.admin");

    /**
     * 검색어 집계로 등록
     */
    public static final PopularWordRegisterType SEARCH = new PopularWordRegisterType(2, "SEARCH", "Search", "검색어 등록", "global.type.popular.word.register.type.search");

    /**
     * 상품명으로 등록
     */
    public static final PopularWordRegisterType PRODUCT = new PopularWordRegisterType(3, "PRODUCT", "Product", "상품명 등록", "global.type.popular.word.register.type.product");

    /**
     * Hands every value to EnumType unchanged.
     */
    public PopularWordRegisterType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
