/*
 * Holds one grouped row read back by a payment statistic query. Its constructors set the period
 * columns through setPeriods, store the payment type unconverted, and hand the six count and total
 * columns to setTotals, where a null count becomes 0 and a null total BigDecimal.ZERO.
 */
package io.lanrara.core.statistic.service.dto;

/**
 * Order totals of one payment type for one period. The constructors match the select list of the
 * statistic query: the period columns, the payment type, then the six totals.
 */
public class OrderPaymentSummaryResultDTO extends OrderTypeSummaryResultDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the query returns it, so it may be null while every total is non-null.
	 */
	protected String paymentType;

	/**
	 * Year-only row: month, day and hour are null. The arguments follow the select order, and
	 * swapping two Number arguments still compiles but stores wrong values.
	 */
	public OrderPaymentSummaryResultDTO(String year, String paymentType, Number checkoutCount, Number checkoutTotal,
	                                 Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal) {
		setPeriods(year);
		this.paymentType = paymentType;
		setTotals(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
	}

	/**
	 * Month row: day and hour remain null.
	 */
	public OrderPaymentSummaryResultDTO(String year, String month, String paymentType, Number checkoutCount, Number checkoutTotal,
	                                 Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal) {
		setPeriods(year, month);
		this.paymentType = paymentType;
		setTotals(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
	}

	/**
	 * Day row: the hour remains null.
	 */
	public OrderPaymentSummaryResultDTO(String year, String month, String day, String paymentType, Number checkoutCount, Number checkoutTotal,
	                                 Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal) {
		setPeriods(year, month, day);
		this.paymentType = paymentType;
		setTotals(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
	}

	/**
	 * Hour row: every period column is filled.
	 */
	public OrderPaymentSummaryResultDTO(String year, String month, String day, String hour, String paymentType, Number checkoutCount,
	                                 Number checkoutTotal, Number cancelledCount, Number cancelledTotal, Number returnedCount,
	                                 Number returnedTotal) {
		setPeriods(year, month, day, hour);
		this.paymentType = paymentType;
		setTotals(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
	}

	public String getPaymentType() {
		return paymentType;
	}
}
