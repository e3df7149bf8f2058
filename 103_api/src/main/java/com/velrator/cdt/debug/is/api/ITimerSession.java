package com.velrator.cdt.debug.is.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;

/**
 * The interface Timer session
 */
public interface ITimerSession {
	/**
	 * Get timer list
	 * @return The list of timer. 
	 * <br>T1 or T2 or OS.. etc
	 */
	public List<String> getTimers();
	
	/**
	 * Get timer settings.
	 * @param timerName The name of timer.
	 * @return The Map of timer settings. Return null when timerName is not correct.
	 * <br>When setting value is null, setting name entries will returned.
	 */
	public Map<String, String> getTimerSettings(String timerName);
	
	/**
	 * Get timer settings. 
	 * @param timerName The name of timer.
	 * @param settingNames 
	 * The list of setting item.
	 * @return The Map of timer settings.
	 */
	public Map<String, String> getTimerSettings(String timerName, Set<String> settingNames);
	
	/**
	 * Set timer settings.
	 * @param timerName The name of timer.
	 * @param settings The map of timer setting.
	 * @return When target of timerName is not correct, return false.
	 * <br>If all setting is valid, return true.
	 */	
	public Boolean setTimerSettings(String timerName, Map<String, String> settings);

	/**
	 * Get time measurement result.
	 * @param timerName The name of timer.
	 * @return The result of time measurement. 
	 * <br>When the instruction step is disable, return the result of estimated time.
	 		If timerName is not correct, return null. 
	 */
	public List<String> getTimeMeasurementResult(String timerName);

	/**
	 * Save time measurement result.
	 * @param timerName The name of timer.
	 * @param path The name of target file.
	 * <br>CS+ doesn't include checking this name routine.
	 * @param append Append file or Overwrite file.
	 * @return result flag. 
	 * <br>'Append = false' or File write error, return false.
	 * <br>If success, return true.
	 */
	public Boolean saveTimeMeasurementResult(String timerName, IPath path, boolean append);
}
