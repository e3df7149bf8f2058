package com.velrator.cdt.debug.is.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;

/**
 * The class ITraceSession represents the access to the trace bus.
 */
public interface ITraceSession {

	/**
	 * Get the settings of the trace.
	 * 
	 * @return The Map for Trace setting. If you specify the value of this setting, you have to specify the value of setting follow the items list.
	 * <br>Set the entries based on the manual. When setting value is null, setting name entries will returned.
	 */
	public Map<String, String> getTraceSettings();

	/**
	 * Get specified settings of the trace.
	 * 
	 * @param settingNames
	 *            Set of names of Settings.
	 * @return The Map for Trace setting. If you specify the value of this setting, you have to specify the value of setting follow the items list.
	 * <br>Set the entries based on the manual.
	 */
	public Map<String, String> getTraceSettings(Set<String> settingNames);

	/**
	 * Set the settings of the trace.
	 * 
	 * @param traceSetting
	 *            The Map for set setting.
	 * @return
	 *            When the set of a setting value fails, FALSE is returned. The TRUE is returned when the all of the settings succeeded.
	 */
	public Boolean setTraceSettings(Map<String, String> traceSetting);

	/**
	 * Get trace of specified Trace Data Index.
	 * 
	 * @param index
	 *            Trace data index.
	 * @return Trace Data
	 *         When trace is disable, return null.
	 *         When the index is not in range of the trace information, return null.
	 * @remark If initialize.js is modified, the Trace module is initialized and return null.
	 */
	@Deprecated
	public List<String> getTraceData(long index);

	/**
	 * Get list of trace records in specified range of Trace Data Index.
	 *  
	 * @param startIndex
	 *            Trace data index start at.
	 * @param endIndex
	 * 			  Trace data index end at.
	 * @param settings
	 *            The Map for set setting.
	 *            When the Map is null, return the Record array by setting from CS+.
	 *            When the entry is not entered, the value of CS+ is used.
	 * @return List of trace records.
	 */
	@Deprecated
	default List<String> getTraceData(long startIndex, long endIndex, Map<String, String> settings) {
		// With no override, this deprecated range query yields null; implementations that still
		// support index ranges must override it.
		return null;
	}

	/**
	 * Get the range of Trace Data Index.
	 *  
	 * @return Pair of integer number. The first is min number and the last is max number.
	 */
	@Deprecated
	default Map.Entry<Long, Long> getTraceRecordRange() {
		// With no override, no range is reported; callers must null-check before reading the min
		// and max of the entry.
		return null;
	}

	/**
	 * Get list of trace records in specified range of Trace Data Index.
	 *  
	 * @param startIndex
	 *            Trace data index start at.
	 * @param endIndex
	 * 			  Trace data index end at.
	 * @param traceInfo
	 *            Flag for trace information.
	 * @return List of trace records.
	 */
	@Deprecated
	default List<String> getTraceData(long startIndex, long endIndex, boolean traceInfo) {
		// With no override, this returns null just like the settings-map overload, regardless of
		// the traceInfo flag.
		return null;
	}

	/**
	 * Save trace in the file.
	 * 
	 * @param index
	 *            Trace data index.
	 * @param path
	 *            The name of target file.
	 * @param append
	 *            Append file or Overwrite file.
	 * @return Operation result. When this operation fails, FALSE is returned. The TRUE is returned when this operation succeeded.
	 */
	public Boolean saveTraceData(long index, IPath path, boolean append);

	/**
	 * Get valid trace record count.
	 *  
	 * @return Count of valid trace records. null means operation failure.
	 */
	default Long getTraceRecordCount() {
		// With no override, the count is null, which this interface defines as operation failure,
		// so callers must handle null rather than treat it as zero records.
		return null;
	}

	/**
	 * Get list of trace records in specified range of Trace Data Index.
	 *  
	 * @param startIndex
	 *            Trace data index start at.
	 * @param count
	 *            Count of the trace records need be returned.
	 * @param settings
	 *            The Map for set trace setting.
	 *            When the Map is null, return the trace record array by current setting.
	 *            When the entry is not entered, the current setting value is used.
	 * @return List of trace records.	 
	 */
	default List<String> getTraceDataByCount(long startIndex, long count, Map<String, String> settings) {
		// With no override, this returns null instead of an empty list, so callers cannot tell an
		// unsupported session from a failed read and must null-check before iterating.
		return null;
	}
}
