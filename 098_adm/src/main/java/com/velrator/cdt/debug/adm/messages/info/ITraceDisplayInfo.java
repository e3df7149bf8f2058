package com.velrator.cdt.debug.adm.messages.info;

/**
 * Paging state of a trace view, counted in records.
 */
public interface ITraceDisplayInfo {

	/**
	 * @return Offset of the first record.
	 */
	public int getRecordOffset();
	
	/**
	 * @return Number of records to display.
	 */
	public int getRecordsDisplayed();
	
	/**
	 * @return Total number of records.
	 */
	public int getRecordCount();
	
}
