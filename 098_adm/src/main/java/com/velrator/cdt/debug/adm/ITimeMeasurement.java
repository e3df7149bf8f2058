/*
 * Reads a timer's measurement result by number and ID, checks feature support overall or per
 * field, and switches measurement on or off.
 */
package com.velrator.cdt.debug.adm;

public interface ITimeMeasurement extends IAdmUtils {
	
	ITimerResult getTimeMeasurementResult(int timerNumber, String timerId) 
			throws NotSupportedException, NotReadyException, TargetTimeoutException;;
	
	boolean isFeatureSupported() 
			throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	boolean isFeatureSupported(String field) 
			throws NotSupportedException, TargetTimeoutException, NotReadyException;
	
	void timeMeasurementEnable(boolean enable) throws TargetTimeoutException;
	
}
