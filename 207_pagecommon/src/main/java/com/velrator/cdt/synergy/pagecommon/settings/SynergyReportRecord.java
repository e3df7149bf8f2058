/*
 * A tree of text records. createRoot starts a tree with its text, each createRecord adds a new
 * child to this record, with or without text, and append extends this record's text. Example:
 * createRoot("Save") followed by createRecord("page") gives value "Save" with one child "page".
 */
package com.velrator.cdt.synergy.pagecommon.settings;

import java.util.ArrayList;
import java.util.List;

public class SynergyReportRecord {

	private StringBuffer fValue = new StringBuffer();
	private List<SynergyReportRecord> fChildRecords = new ArrayList<SynergyReportRecord>();

	private SynergyReportRecord() {
	}

	public static SynergyReportRecord createRoot(String value) {
		SynergyReportRecord root = new SynergyReportRecord();
		root.append(value);
		return root;
	}

	public SynergyReportRecord createRecord() {
		SynergyReportRecord child = new SynergyReportRecord();
		fChildRecords.add(child);
		return child;
	}

	public SynergyReportRecord createRecord(String value) {
		SynergyReportRecord record = createRecord();
		record.append(value);
		return record;
	}

	public void append(String data) {
		fValue.append(data);
	}

	public String getValue() {
		return fValue.toString();
	}

	/**
	 * Returns the live child list, so changes made by the caller alter the tree.
	 */
	public List<SynergyReportRecord> getChildRecords() {
		return fChildRecords;
	}

}
