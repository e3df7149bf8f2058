/*
 * A mutable holder for summary figures of a measurement: maximum current, average current and
 * frame count. Setters fill it, and the ICurrentConsumptionDetails getters read it back.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentConsumptionDetails;

public class CurrentConsumptionDetailsData implements ICurrentConsumptionDetails {
	private float maxCurrent;
	private float averageCurrent;
	private int frameCount;
	
	public void setMaxCurrent(float maxCurrent) {
		this.maxCurrent = maxCurrent;
	}

	public void setAverageCurrent(float averageCurrent) {
		this.averageCurrent = averageCurrent;
	}
	
	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	/**
	 * The empty constructor leaves every figure at zero until a setter runs.
	 */
	public CurrentConsumptionDetailsData() {
		
	}
	@Override
	public int getFrameCount() {
		return frameCount;
	}
	
	@Override
	public float getMaxCurrent() {
		return maxCurrent;
	}

	@Override
	public float getAverageCurrent() {
		return averageCurrent;
	}
	
	public void print() {
	
	}

}
