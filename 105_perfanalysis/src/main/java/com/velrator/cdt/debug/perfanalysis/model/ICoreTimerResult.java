package com.velrator.cdt.debug.perfanalysis.model;

import com.velrator.cdt.debug.adm.ITimerResult;

/**
 * An ITimerResult that also carries the core it came from and the position of its run result.
 */
public interface ICoreTimerResult extends ITimerResult {
	/**
	 * Set the core name
	 * 
	 * @param coreId Core name
	 */
	public void setCoreId(String coreId);
	
	/**
	 * Get the core name
	 * @return Core name
	 */
	public String getCoreId();
	
	/**
	 * Set run result index
	 * 
	 * @param measurementNo index of the run result
	 */
	public void setMeasurementNo(int measurementNo);
	
	/**
	 * Get run result index
	 * @return index of the run result
	 */
	public int getMeasurementNo();
	
	/**
	 * Accumulate a previous timer result into this one
	 * 
	 * @param previousTimerResult previous timer result
	 */
	public void addPreviousTimerResult(ITimerResult previousTimerResult);
}
