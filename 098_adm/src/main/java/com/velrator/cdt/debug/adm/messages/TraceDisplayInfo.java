package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.messages.info.ITraceDisplayInfo;

/**
 * TraceDisplayInfo holds the record count, offset and number of records displayed for a trace view.
 *
 */
public class TraceDisplayInfo implements ITraceDisplayInfo {

	private int recordCount;
	private int offset;
	private int recordsDisplayed;

	/**
	 * Values are stored as given, with no range checks between offset, count and records
	 * displayed.
	 */
	public TraceDisplayInfo(int recordCount, int offset, int recordsDisplayed) {
		super();
		this.recordCount = recordCount;
		this.offset = offset;
		this.recordsDisplayed = recordsDisplayed;
	}

	/**
	 * Get the number of records in the trace buffer
	 *
	 * @return the record count
	 */
	@Override
	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * Get the offset of the record selected
	 *
	 * @return the record offset
	 */
	@Override
	public int getRecordOffset() {
		return offset;
	}

	/**
	 * Get the number of records displayed
	 *
	 * @return number of records displayed
	 */
	@Override
	public int getRecordsDisplayed() {
		return recordsDisplayed;
	}
}
