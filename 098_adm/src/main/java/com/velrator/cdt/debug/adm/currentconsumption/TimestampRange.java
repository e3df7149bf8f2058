/*
 * A start and end timestamp fixed at construction and returned as given, with no check that the
 * start comes before the end.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

public class TimestampRange implements IAdmCurrentMonitorService.ITimestampRange {

	private long startTimestamp;
	private long endTimestamp;
	
	public TimestampRange(long startTimestamp, long endTimestamp) {
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
	}

	@Override
	public long getStartTimestamp() {
		return startTimestamp;
	}
	@Override
	public long getEndTimestamp() {
		return endTimestamp;
	}
}
