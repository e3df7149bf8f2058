/*
 * Holds one timer's result: its number, overflow flag, frequency, and the pass, total, minimum and
 * maximum counts.
 */
package com.velrator.cdt.debug.adm;

public interface ITimerResult {
	
	void setTimerNo(int number);
	
	int getTimerNo();
	
	void setOverFlow(boolean oveFlow);
	
	boolean isOverFlow();
	
	long getFreq();
	
	void setFreq(long freq);
	
	long getPassCount();
	
	void setPassCount(long passCnt);
	
	long getTotalCount();
	
	void setTotalCount(long totalCnt);
	
	long getMinCount();
	
	void setMinCount(long minCnt);
	
	long getMaxCount();
	
	void setMaxCount(long maxCnt);	
	
	/**
	 * Accuracy is 0 unless an implementation overrides this method.
	 */
	default int getAccuracy() {
		return 0;
	}

}
