/*
 * Common queries for event support info: maximum count, whether a limit is set, and type ID.
 */
package com.velrator.cdt.debug.adm.eventpoints;

public interface IEventSupportInfo {

	public int getMaxSupported();
	public boolean hasLimit();
	public String getTypeID();

}
