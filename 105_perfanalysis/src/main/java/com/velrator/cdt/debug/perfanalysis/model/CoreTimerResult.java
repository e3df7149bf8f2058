/*
 * Mutable snapshot of one timer's counters for a named core, copied field by field from a hardware
 * ITimerResult at construction. addPreviousTimerResult merges an earlier result into it, and the
 * measurement number, which starts at 0, is assigned later by the owning timer node.
 */
package com.velrator.cdt.debug.perfanalysis.model;

import com.velrator.cdt.debug.adm.ITimerResult;

public class CoreTimerResult implements ICoreTimerResult {
	private String coreId;
	private long passCount;
	private long totalCount;
	private long maxCount;
	private long minCount;
	private int timerNo;
	private boolean overFlow;
	private long freq;
	private int measurementNo;

	public CoreTimerResult(String coreId, ITimerResult timerResult) {
		this.coreId = coreId;
		this.passCount = timerResult.getPassCount();
		this.totalCount = timerResult.getTotalCount();
		this.maxCount = timerResult.getMaxCount();
		this.minCount = timerResult.getMinCount();
		this.timerNo = timerResult.getTimerNo();
		this.overFlow = timerResult.isOverFlow();
		this.freq = timerResult.getFreq();
	}

	@Override
	public String getCoreId() {
		return coreId;
	}

	@Override
	public void setCoreId(String coreId) {
		this.coreId = coreId;
	}
	
	@Override
	public long getPassCount() {
		return passCount;
	}

	public void setPassCount(long passCount) {
		this.passCount = passCount;
	}

	@Override
	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public long getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(long maxCount) {
		this.maxCount = maxCount;
	}

	@Override
	public long getMinCount() {
		return minCount;
	}

	public void setMinCount(long minCount) {
		this.minCount = minCount;
	}

	@Override
	public int getTimerNo() {
		return timerNo;
	}

	public void setTimerNo(int timerNo) {
		this.timerNo = timerNo;
	}

	public void setOverFlow(boolean overFlow) {
		this.overFlow = overFlow;
	}
	
	@Override
	public boolean isOverFlow() {
		return overFlow;
	}

	@Override
	public long getFreq() {
		return freq;
	}

	public void setFreq(long freq) {
		this.freq = freq;
	}

	@Override
	public void setMeasurementNo(int measurementNo) {
		this.measurementNo = measurementNo;		
	}
	
	@Override
	public int getMeasurementNo() {
		return measurementNo;
	}

	@Override
	public void addPreviousTimerResult(ITimerResult previousTimerResult) {
		// A null previous result leaves every field unchanged. Pass and total counts are summed,
		// max keeps the larger value and min the smaller; overflow and frequency keep this
		// result's values. Example: pass 3, total 300, max 120, min 80 merged with pass 2, total
		// 150, max 90, min 60 gives pass 5, total 450, max 120, min 60.
		if(previousTimerResult != null) {
			this.passCount += previousTimerResult.getPassCount();
			this.totalCount += previousTimerResult.getTotalCount();
			this.maxCount = Math.max(this.maxCount, previousTimerResult.getMaxCount());
			this.minCount = Math.min(this.minCount, previousTimerResult.getMinCount());
		}
	}
}
