/*
 * Holds sampled timestamps and current values with optional maximum, minimum and total figures.
 * The three constructors chain, each adding fields to the one before, and any figure not passed
 * stays 0. Both lists are copied when stored and again on each read, so changes on either side do
 * not reach the other.
 */
package com.velrator.cdt.debug.adm.currentconsumption;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.util.ArrayList;
import java.util.List;

public class CurrentConsumptionResult implements IAdmCurrentMonitorService.ICurrentConsumptionResult {

	private List<Long> timestamps;
	private List<Long> currents;
	private long minimumCurrent;
	private long maximumCurrent;
	private double totalCurrent;
	private double totalTimespan;
	
	/**
	 * The two lists are not checked to have the same length.
	 */
	public CurrentConsumptionResult(List<Long> timestamps, List<Long> currents) {
		super();
		// A null list stays null here; the getters return an empty list for it.
		if (timestamps != null) {
			this.timestamps = new ArrayList<Long>(timestamps);
		}
		if (currents != null) {
			this.currents = new ArrayList<Long>(currents);
		}
	}

	/**
	 * Maximum comes before minimum in the argument order.
	 */
	public CurrentConsumptionResult(List<Long> timestamps, List<Long> currents,
			long maxCurrent, long minCurrent) {
		this(timestamps, currents);
		this.maximumCurrent = maxCurrent;
		this.minimumCurrent = minCurrent;
	}

	public CurrentConsumptionResult(List<Long> timestamps, List<Long> currents,
			long maxCurrent, long minCurrent, double totalCurrent, double totalTimespan) {
		this(timestamps, currents, maxCurrent, minCurrent);
		this.totalCurrent = totalCurrent;
		this.totalTimespan = totalTimespan;
	}

	@Override
	public List<Long> getTimestamps() {
		if (timestamps == null) {
			return new ArrayList<Long>();
		}
		return new ArrayList<Long>(timestamps);
	}
	@Override
	public List<Long> getCurrents() {
		if (currents == null) {
			return new ArrayList<Long>();
		}
		return new ArrayList<Long>(currents);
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
	public double getTotalCurrent() {
		return totalCurrent;
	}
	@Override
	public double getTotalTimespan() {
		return totalTimespan;
	}
}
