/*
 * Turns request search fields, an availability time, a sort spec and paging into JPA Criteria
 * pieces. addSubQueryCondition resolves each field name to a Path through getPath and converts its
 * text values with convert to that path's Java type. It then lets toPredicate pick the predicate,
 * and the caller decides how to combine the returned list. setOrderStatement also resolves dotted
 * names through getPath. addPaging works on the TypedQuery made from the finished CriteriaQuery,
 * so it comes after predicates and ordering are set.
 */
package io.lanrara.common.jpa.query;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchField;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Criteria query helpers: search fields as predicates, the availability window, sorting and
 * paging.
 */
public final class QueryHelper {

    private QueryHelper() {
    }

    /**
     * Predicates of the search fields; a null list gives none. A field name may be a dotted path
     * (customer.id). Conditions: equal, notEqual, like, in, notIn, greaterThan, greaterThanOrEqual,
     * lessThan, lessThanOrEqual, between, isNull, isNotNull. Values are converted to the type of
     * the property.
     */
    public static List<Predicate> addSubQueryCondition(CriteriaBuilder builder, Root<?> root, List<SearchField> searchFields) {
        List<Predicate> predicates = new ArrayList<>();
        if (searchFields == null) {
            return predicates;
        }
        for (SearchField field : searchFields) {
            // Null entries and entries with a blank name are skipped without error.
            if (field == null || StringUtils.isBlank(field.getName())) {
                continue;
            }
            Path<Object> path = getPath(root, field.getName());
            // A missing condition means equal. Only isNull and isNotNull are matched ignoring
            // case; toPredicate matches the others exactly, so "LIKE" falls through to its default
            // branch.
            String condition = StringUtils.defaultIfBlank(field.getCondition(), "equal");
            String[] values = field.getValues() == null ? new String[0] : field.getValues();
            // The two null checks need no values, so they are handled before the empty-values
            // skip.
            if ("isNull".equalsIgnoreCase(condition)) {
                predicates.add(builder.isNull(path));
                continue;
            }
            if ("isNotNull".equalsIgnoreCase(condition)) {
                predicates.add(builder.isNotNull(path));
                continue;
            }
            // Any other condition with no values adds no predicate, so the field does not narrow
            // the results.
            if (ArrayUtils.isEmpty(values)) {
                continue;
            }
            Class<?> javaType = path.getJavaType();
            // Each value is converted on its own. For a Long path, ["5", " 7 "] becomes [5L, 7L];
            // text that does not parse throws out of this method.
            List<Object> converted = Arrays.stream(values).map(v -> convert(v, javaType)).collect(Collectors.toList());
            predicates.add(toPredicate(builder, path, condition, converted, values));
        }
        return predicates;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Predicate toPredicate(CriteriaBuilder builder, Path<Object> path, String condition, List<Object> values, String[] raw) {
        // Raw casts let the comparison builders accept any path type. Every branch casts the first
        // converted value, so it must be Comparable or null.
        Expression<Comparable> comparable = (Expression) path;
        Comparable first = (Comparable) values.get(0);
        switch (condition) {
            case "notEqual":
                return builder.notEqual(path, first);
            case "like":
                // Uses the first raw, unconverted text. Both sides are lower-cased for a
                // case-insensitive contains, so "Ab" becomes lower(path) like "%ab%".
                return builder.like(builder.lower(path.as(String.class)), "%" + raw[0].toLowerCase() + "%");
            case "in":
                return path.in(values);
            case "notIn":
                return builder.not(path.in(values));
            case "greaterThan":
                return builder.greaterThan(comparable, first);
            case "greaterThanOrEqual":
                return builder.greaterThanOrEqualTo(comparable, first);
            case "lessThan":
                return builder.lessThan(comparable, first);
            case "lessThanOrEqual":
                return builder.lessThanOrEqualTo(comparable, first);
            case "between":
                // Uses the first and last values and ignores any in between; a single value gives
                // between x and x.
                Comparable second = (Comparable) values.get(values.size() - 1);
                return builder.between(comparable, first, second);
            default:
                // Covers equal and every unrecognised condition: several values become IN, and one
                // value becomes equality.
                return values.size() > 1 ? path.in(values) : builder.equal(path, first);
        }
    }

    /**
     * The text as a value of the type (Long, Integer, Boolean, BigDecimal, LocalDateTime, ...).
     */
    public static Object convert(String value, Class<?> type) {
        // String targets and null input return the text untrimmed; the other branches trim first.
        if (value == null || type == null || String.class.equals(type)) {
            return value;
        }
        String text = value.trim();
        if (Long.class.equals(type) || long.class.equals(type)) {
            return Long.valueOf(text);
        }
        if (Integer.class.equals(type) || int.class.equals(type)) {
            return Integer.valueOf(text);
        }
        if (Double.class.equals(type) || double.class.equals(type)) {
            return Double.valueOf(text);
        }
        if (Boolean.class.equals(type) || boolean.class.equals(type)) {
            return Boolean.valueOf(text);
        }
        if (BigDecimal.class.equals(type)) {
            return new BigDecimal(text);
        }
        if (LocalDateTime.class.equals(type)) {
            return LocalDateTimeUtil.parseSafe(text);
        }
        if (LocalDate.class.equals(type)) {
            LocalDateTime time = LocalDateTimeUtil.parseSafe(text);
            // A null parse result passes through as null, not as an error.
            return time == null ? null : time.toLocalDate();
        }
        if (Enum.class.isAssignableFrom(type)) {
            // The trimmed text must be a constant name exactly; otherwise Enum.valueOf throws
            // IllegalArgumentException.
            return Enum.valueOf(type.asSubclass(Enum.class), text);
        }
        // Checked after Enum, so a Java enum that implements EnumType takes the Enum branch; other
        // EnumType classes keep the trimmed text.
        if (EnumType.class.isAssignableFrom(type)) {
            return text;
        }
        // Unlisted types get the original, untrimmed text.
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Path<Object> getPath(Root<?> root, String name) {
        Path<Object> path = null;
        // Walks the dot segments: "customer.id" is root.get("customer").get("id"). A name made
        // only of dots has no segments, so the result is null.
        for (String part : StringUtils.split(name, '.')) {
            path = path == null ? root.get(part) : path.get(part);
        }
        return path;
    }

    /**
     * Adds the availability window at the time: availableAt is empty or not after it, and
     * availableUntil is empty or not before it.
     */
    public static List<Predicate> addAvailableDateTimePredicate(CriteriaBuilder builder, Root<?> root, LocalDateTime now, List<Predicate> predicates) {
        // A null list is replaced by a new one; otherwise the caller's list is extended in place
        // and returned.
        List<Predicate> result = predicates == null ? new ArrayList<>() : predicates;
        Path<LocalDateTime> availableAt = root.get("availableAt");
        Path<LocalDateTime> availableUntil = root.get("availableUntil");
        // Both bounds are inclusive. At 10:00, an availableAt of 10:00 and an availableUntil of
        // 10:00 both pass.
        result.add(builder.or(builder.isNull(availableAt), builder.lessThanOrEqualTo(availableAt, now)));
        result.add(builder.or(builder.isNull(availableUntil), builder.greaterThanOrEqualTo(availableUntil, now)));
        return result;
    }

    /**
     * The sort field of the paging ("name", "name desc", "name,asc" or "-name"); null when none.
     */
    public static String getSortFieldFromPaging(Paging paging) {
        // Returns only the trimmed text; setOrderStatement parses the direction.
        return paging == null ? null : StringUtils.trimToNull(paging.getSort());
    }

    /**
     * Orders the query by the sort field, or by the default field when there is none. A sort
     * field may carry its own direction (see getSortFieldFromPaging); otherwise asc decides.
     */
    public static <T> CriteriaQuery<T> setOrderStatement(CriteriaBuilder builder, CriteriaQuery<T> criteria, Root<?> root,
                                                         String defaultField, String sortField, boolean asc) {
        String field = defaultField;
        boolean ascending = asc;
        if (StringUtils.isNotBlank(sortField)) {
            String sort = sortField.trim();
            // A leading minus always means descending, whatever asc says; "-name" sorts by name
            // descending.
            if (sort.startsWith("-")) {
                field = sort.substring(1).trim();
                ascending = false;
            } else {
                // Splits on spaces and commas, so "name desc" and "name,asc" give [name,
                // desc/asc]. Any second token other than desc, in any case, means ascending, and
                // further tokens are ignored.
                String[] parts = StringUtils.split(sort, " ,");
                field = parts[0];
                if (parts.length > 1) {
                    ascending = !"desc".equalsIgnoreCase(parts[1]);
                }
            }
        }
        // With no sort field and a blank default, the query's ordering is left unchanged.
        if (StringUtils.isBlank(field)) {
            return criteria;
        }
        Path<Object> path = getPath(root, field);
        Order order = ascending ? builder.asc(path) : builder.desc(path);
        // orderBy replaces any ordering the criteria already had.
        criteria.orderBy(order);
        return criteria;
    }

    /**
     * Limits the query to the page (pages start at 1); no paging or a page size below 1 leaves
     * every row.
     */
    public static <T> TypedQuery<T> addPaging(TypedQuery<T> query, Paging paging) {
        if (paging != null && paging.getPageSize() > 0) {
            // Pages start at 1. Page 3 with size 20 skips 40 rows, and page 0 or below is clamped
            // to the first page.
            query.setFirstResult(Math.max(paging.getPage() - 1, 0) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }
        return query;
    }
}
