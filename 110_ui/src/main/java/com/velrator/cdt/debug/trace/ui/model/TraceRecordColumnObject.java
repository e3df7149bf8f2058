/*
 * Pairs a column name with the text shown for it in one trace record; both fields are mutable and
 * stay null until set.
 */
package com.velrator.cdt.debug.trace.ui.model;

public class TraceRecordColumnObject {

	private String columnName;

	private String data;

	public TraceRecordColumnObject(String columnName) {
		this.columnName = columnName;
	}

	public TraceRecordColumnObject() {

	}

	public String getColumnName() {
		return columnName;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
