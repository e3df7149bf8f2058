/*
 * Reports support-location problems: each call names an entry type, family and support type,
 * optionally with a cause.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.supportlocations;

public interface ISupportLocationsLogger {

	public enum LogEntryType  {
		LOCATION_INVALID,
		UNRESOLVABLE_VARIABLES
	}

	void log(LogEntryType type, String family, String supportType);

	void log(LogEntryType type, String family, String supportType, Throwable e);

}
