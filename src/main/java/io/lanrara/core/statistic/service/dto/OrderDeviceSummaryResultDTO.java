/*
 * Holds one grouped row read back by a device statistic query. Each constructor fills the
 * inherited period columns through setPeriods, stores the device type as given, then converts the
 * six count and total columns through the inherited setTotals, so a null sum reads as zero and a
 * count is narrowed to an int.
 */
package io.lanrara.core.statistic.service.dto;

/**
 * Order totals of one device type for one period. The constructors match the select list of the
 * statistic query: the period columns, the device type, then the six totals.
 */
public class OrderDeviceSummaryResultDTO extends OrderTypeSummaryResultDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned without conversion, so a null column stays null here, unlike the totals.
	 */
	protected String deviceType;

	/**
	 * Year grouping: setPeriods gets one value and leaves month, day and hour null. The argument
	 * count and order must match the select list.
	 */
	public OrderDeviceSummaryResultDTO(String year, String deviceType, Number checkoutCount, Number checkoutTotal,
	                                 Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal) {
		setPeriods(year);
		this.deviceType = deviceType;
		setTotals(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
	}

	/**
	 * Year and month grouping: day and hour stay null.
	 */
	public OrderDeviceSummaryResultDTO(String year, String month, String deviceType, Number checkoutCount, Number checkoutTotal,
	                                 Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal) {
		setPeriods(year, month);
		this.deviceType = deviceType;
		setTotals(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
	}

	/**
	 * Day grouping: only the hour stays null.
	 */
	public OrderDeviceSummaryResultDTO(String year, String month, String day, String deviceType, Number checkoutCount, Number checkoutTotal,
	                                 Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal) {
		setPeriods(year, month, day);
		this.deviceType = deviceType;
		setTotals(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
	}

	/**
	 * Hour grouping, the finest, where all four period columns are set.
	 */
	public OrderDeviceSummaryResultDTO(String year, String month, String day, String hour, String deviceType, Number checkoutCount,
	                                 Number checkoutTotal, Number cancelledCount, Number cancelledTotal, Number returnedCount,
	                                 Number returnedTotal) {
		setPeriods(year, month, day, hour);
		this.deviceType = deviceType;
		setTotals(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
	}

	public String getDeviceType() {
		return deviceType;
	}
}
