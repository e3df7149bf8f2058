/*
 * Holds the maximum and minimum current and the totals of timespan and current, each as a long set
 * once by the constructor and returned unchanged by the getters.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

public class AnalyzedCurrentConsumption implements IAdmCurrentMonitorService.IAnalyzedCurrentConsumption {

	private long maximumCurrent;
	private long minimumCurrent;
	private long totalTimespan;
	private long totalCurrent;
	
	/**
	 * Takes maximum before minimum and checks none of the values, not even that maximum is at
	 * least minimum.
	 */
	public AnalyzedCurrentConsumption(long maximumCurrent, long minimumCurrent, long totalTimespan, long totalCurrent) {
		this.maximumCurrent  = maximumCurrent;
		this.minimumCurrent  = minimumCurrent;
		this.totalTimespan   = totalTimespan;
		this.totalCurrent    = totalCurrent;
	}
	@Override
	public long getMaximumCurrent() {
		return maximumCurrent;
	}
	@Override
	public long getMinimumCurrent() {
		return minimumCurrent;
	}
	@Override
	public long getTotalTimespan() {
		return totalTimespan;
	}
	@Override
	public long getTotalCurrent() {
		return totalCurrent;
	}
}
