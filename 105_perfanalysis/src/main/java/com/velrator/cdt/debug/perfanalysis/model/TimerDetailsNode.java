/*
 * Per-timer state: the timer's details, its hardware index, a newest-first list of run results and
 * the bookkeeping used to number and accumulate those runs. The result list stays null until
 * initialiseTimerRunResults is called, so addRunResult and the numbering path need that call
 * first. previousTimerResult and the mode-changed flag are read and written by the results job
 * between runs.
 */
package com.velrator.cdt.debug.perfanalysis.model;

import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.TimerDetails;

import java.util.ArrayList;
import java.util.List;

public class TimerDetailsNode {
	private String startAddress;
	private String stopAddress;
	private int timerIndex;
	private ITimerDetails timerDetails;
	private List<ICoreTimerResult> timerResults;
	private boolean resetBeforeRun;
	private String coreId;
	/**
	 * Last measurement number handed out; the next result gets this plus one.
	 */
	private int measurementNoCounter = 0;
	private boolean isNeedToResetCounter = false;
	private ITimerResult previousTimerResult;
	private boolean isModeChanged = false;

	public TimerDetailsNode(int timerIndex, ITimerDetails timerDetails, int threadId) {
		this.timerIndex = timerIndex;
		this.timerDetails = timerDetails;
	}
	
	public TimerDetailsNode() {}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getStopAddress() {
		return stopAddress;
	}

	public void setStopAddress(String stopAddress) {
		this.stopAddress = stopAddress;
	}	

	public void setTimerDetails(ITimerDetails timerDetails) {
		this.timerDetails = timerDetails;
	}
	
	public ITimerDetails getTimerDetails() {
		return timerDetails;
	}

	public void addRunResult(int index, ICoreTimerResult runResult) {
		this.timerResults.add(index, runResult);
	}
	
	/**
	 * Numbers the result with the counter pre-incremented, so the first result is 1. When the
	 * reset flag is set, the counter first resyncs to the head entry's number, or 0 for an empty
	 * list, and the flag is cleared; for example a head entry numbered 4 gives the new result 5.
	 * The head is index 0, which holds the newest entry when callers insert there.
	 */
	public void addRunResultUpdatedMeasurementNo(int index, ICoreTimerResult runResult) {
		if(isNeedToResetCounter) {
			if(timerResults.isEmpty()) {
				measurementNoCounter = 0;
			} else {
				measurementNoCounter = timerResults.get(0).getMeasurementNo();
			}
			isNeedToResetCounter = false;
		}
		runResult.setMeasurementNo(++measurementNoCounter);
		this.addRunResult(index, runResult);
	}

	public int getTimerIndex() {
		return timerIndex;
	}

	public List<ICoreTimerResult> getTimerResults() {
		return timerResults;
	}

	public void setResetBeforeRun(boolean resetBeforeRun) {
		this.resetBeforeRun = resetBeforeRun;
	}

	public boolean isResetBeforeRun() {
		return resetBeforeRun;
	}
	
	public void setCoreId(String coreId) {
		this.coreId = coreId;
	}
	
	public String getCoreId() {
		return coreId;
	}
	
	/**
	 * Fills in default details only when none were given, leaving supplied details untouched.
	 */
	public void initialiseTimerDetails() {
		if(this.timerDetails == null) {
			this.timerDetails = new TimerDetails();
		}
	}
	
	public void initialiseTimerRunResults() {
		if(this.timerResults == null) {
			this.timerResults = new ArrayList<ICoreTimerResult>();
		}
	}
	
	public void setIsNeedToResetCounter(boolean isNeedToResetCounter) {
		this.isNeedToResetCounter = isNeedToResetCounter;
	}
	
	public boolean isNeedToResetCounter() {
		return isNeedToResetCounter;
	}
	
	public void setPreviousTimerResult(ITimerResult previousTimerResult) {
		this.previousTimerResult = previousTimerResult;
	}
	
	public ITimerResult getPreviousTimerResult() {
		return previousTimerResult;
	}
	
	public int getMeasurementNoCounter() {
		return measurementNoCounter;
	}

	public void setMeasurementNoCounter(int measurementNoCounter) {
		this.measurementNoCounter = measurementNoCounter;
	}

	public boolean isModeChanged() {
		return isModeChanged;
	}

	public void setModeChanged(boolean isModeChanged) {
		this.isModeChanged = isModeChanged;
	}

}
