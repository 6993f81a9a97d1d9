/*
 * Extensible enumeration of input types for product report fields; each constant pairs its order,
 * type key, labels and message key with the admin SupportedFieldType that renders fields of that
 * type.
 */
package io.lanrara.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * 상품 고시 정보 항목의 입력 타입
 */
public class ProductReportFieldType extends EnumType<ProductReportFieldType> {

    /**
     * The constants take the orders 1 to 5, one each; HTML maps to HTML_BASIC rather than to a
     * field type of the same name.
     */
    public static final ProductReportFieldType STRING = new ProductReportFieldType(1, "STRING", "String", "문자열", "global.type.product.report.field.type.string", SupportedFieldType.STRING);
    public static final ProductReportFieldType BOOLEAN = new ProductReportFieldType(2, "BOOLEAN", "Boolean", "예/아니오", "global.type.product.report.field.type.boolean", SupportedFieldType.BOOLEAN);
    public static final ProductReportFieldType HTML = new ProductReportFieldType(3, "HTML", "Html", "HTML", "global.type.product.report.field.type.html", SupportedFieldType.HTML_BASIC);
    public static final ProductReportFieldType BROADLEAF_ENUMERATION = new ProductReportFieldType(4, "BROADLEAF_ENUMERATION", "Enumeration", "열거형", "global.type.product.report.field.type.broadleaf.enumeration", SupportedFieldType.BROADLEAF_ENUMERATION);
    public static final ProductReportFieldType DATA_DRIVEN_ENUMERATION = new ProductReportFieldType(5, "DATA_DRIVEN_ENUMERATION", "Data Driven Enumeration", "데이터 열거형", "global.type.product.report.field.type.data.driven.enumeration", SupportedFieldType.DATA_DRIVEN_ENUMERATION);

    /**
     * The admin field type used to render a field of this type.
     */
    private SupportedFieldType supportedFieldType;

    /**
     * Public, so types beyond the five constants can be created; the first five arguments go to
     * EnumType and only the field type is kept here.
     */
    public ProductReportFieldType(int order, String type, String friendlyType, String description, String messageKey, SupportedFieldType supportedFieldType) {
        super(order, type, friendlyType, description, messageKey);
        this.supportedFieldType = supportedFieldType;
    }

    public SupportedFieldType getSupportedFieldType() {
        return supportedFieldType;
    }
}
