package io.lanrara.profile.core.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.time.LocalDateTime;

/**
 * Period over which a customer's orders are accumulated: the given number of months up to the
 * compare date.
 */
public class AccumulatedPeriodType extends EnumType<AccumulatedPeriodType> {

    private static final long serialVersionUID = 1L;

    /**
     * The last argument is the month count that getRestrictDate subtracts. ONE_YEAR counts 12.
     */
    public static final AccumulatedPeriodType ONE_MONTH = new AccumulatedPeriodType(100, "ONE_MONTH", "1 month", "최근 1개월", "one.month", 1);
    public static final AccumulatedPeriodType THREE_MONTHS = new AccumulatedPeriodType(200, "THREE_MONTHS", "3 months", "최근 3개월", "three.months", 3);
    public static final AccumulatedPeriodType SIX_MONTHS = new AccumulatedPeriodType(300, "SIX_MONTHS", "6 months", "최근 6개월", "six.months", 6);
    public static final AccumulatedPeriodType ONE_YEAR = new AccumulatedPeriodType(400, "ONE_YEAR", "1 year", "최근 1년", "one.year", 12);

    protected int months;

    public AccumulatedPeriodType(int order, String type, String friendlyType, String description, String messageKey, int months) {
        super(order, type, friendlyType, description, messageKey);
        this.months = months;
    }

    /**
     * The period ending at the compare date and starting the type's months before it.
     */
    public SimplePeriodDTO getRestrictDate(LocalDateTime compareDate) {
        // Counts calendar months, and compareDate must not be null. minusMonths clamps to the last
        // valid day, so one month before a 31st can land on the 28th to 30th.
        return new SimplePeriodDTO(compareDate.minusMonths(months), compareDate);
    }

    public int getMonths() {
        return months;
    }
}
