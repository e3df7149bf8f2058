/*
 * Holds a record count and a default line index, matching ITrace.getRecordCount's result type; the
 * -1 initializers are always overwritten by the constructor.
 */
package com.velrator.cdt.debug.adm;

public class RecordDetails implements IRecordDetails {

	public RecordDetails(int count, int defaultLineIndex) {
		this.count = count;
		this.defaultLineIndex = defaultLineIndex;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getDefaultLineIndex() {
		return defaultLineIndex;
	}
	
	private int count = -1;
	private int defaultLineIndex = -1;

}
